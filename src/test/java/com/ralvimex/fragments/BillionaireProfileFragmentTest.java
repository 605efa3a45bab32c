package com.ralvimex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.ralvimex.R;
import com.ralvimex.Seen;
import com.ralvimex.StartApp;
import com.ralvimex.activities.StockProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillionaireProfileFragmentTest {

    /** J18: a list row opens the profile: header, holdings, news, bio with read more/less, compare choices and periods. */
    @Test
    public void profileShowsHeaderHoldingsNewsBioAndCompares() throws Exception {
        Activity profile = Seen.open(Seen.tap(Seen.drawer(5).findViewById(R.id.main_content), "MARLOWE"));
        View root = profile.getWindow().getDecorView();
        String shown = Seen.text(root);
        for (String part : new String[]{"Theodore Marlowe\n", "Portfolio net worth\n", "BRWC\nBrightwater Beverage Co\n",
                "As of ", "Theodore Marlowe's yearly letter", "READ MORE"}) {
            assertTrue(part + " in\n" + shown, shown.contains(part));
        }
        assertFalse(shown, shown.contains("owns it."));
        Seen.tap(root, "READ MORE");
        assertTrue(Seen.text(root).contains("rarely sells a company once he owns it.") && Seen.text(root).contains("READ LESS"));
        Seen.tap(root, "READ LESS");
        assertFalse(Seen.text(root).contains("owns it."));

        Spinner period = Seen.all(root, Spinner.class).get(0), compare = Seen.all(root, Spinner.class).get(1);
        String names = "";
        for (int i = 0; i < compare.getCount(); i++) names += compare.getItemAtPosition(i) + "\n";
        assertTrue(names, names.startsWith("Compare with\n") && names.contains("Harriet Vance\n") && !names.contains("Theodore Marlowe"));
        period.setSelection(3);
        StartApp.settle(profile);
        assertTrue(Seen.text(root), Seen.text(root).contains("1 month performance"));

        Intent stock = Seen.tap(root, "BRWC");
        assertEquals(StockProfileActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals(110, stock.getIntExtra("id", 0));
    }
}
