/*
 * Checks SetListHeight.setListViewHeightBasedOnChildren on a GridView built from the sector item
 * layout: the height it writes into the grid's layout params must grow when item text wraps.
 * Native graphics mode measures real text, which is what lets it wrap.
 */
package com.ralvimex.model;

import static com.ralvimex.AppSteps.app;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.ralvimex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetListHeightTest {

    /** The sector grid's "view all" height: items whose text wraps at the grid's width count every line. */
    @Test
    public void gridHeightCountsTheLinesOfWrappedItems() {
        assertTrue(height("Novalux Systems Inc") > height("NVLX"));
    }

    private static int height(String name) {
        GridView grid = new GridView(app());
        // The 120 px width is narrow enough that the long name wraps, while the short ticker fits
        // on one line.
        grid.setLayoutParams(new ViewGroup.LayoutParams(120, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The grid is laid out first so it has a width when the helper measures its children.
        grid.layout(0, 0, 120, 100);
        grid.setAdapter(new ArrayAdapter<>(app(), R.layout.item_grid_sectors, R.id.grid_sectors_index, new String[]{name, name}));
        // The helper writes its result into the layout params, which are read back below.
        SetListHeight.setListViewHeightBasedOnChildren(grid);
        return grid.getLayoutParams().height;
    }
}
