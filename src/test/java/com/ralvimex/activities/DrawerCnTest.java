/*
 * In the China build, drawer row 13 must swap in DisclaimerFragment with non-empty text. Rows 4
 * and 16 stay in the adapter but are collapsed and take no taps.
 */
package com.ralvimex.activities;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.ralvimex.R;
import com.ralvimex.fragments.DisclaimerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The China build (com.ralvimex.cn): J26 single disclaimer page, J4 portfolio and validate rows collapsed. */
@RunWith(RobolectricTestRunner.class)
public class DrawerCnTest {

    @Test
    public void disclaimerRowShowsTheSingleDisclaimerAndPortfolioAndValidateRowsAreHidden() throws Exception {
        MainActivity main = main();
        drawer(main, 13);
        assertTrue(shown(main) instanceof DisclaimerFragment);
        assertTrue(((TextView) shown(main).getView().findViewById(R.id.text_detail_dialog)).getText().length() > 0);
        for (int row : new int[] {4, 16}) {
            View item = row(main, row);
            // A collapsed row has zero height and no click listener, yet still occupies its
            // position in the list.
            assertEquals(0, item.getHeight());
            assertFalse(item.hasOnClickListeners());
        }
    }
}
