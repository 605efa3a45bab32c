/*
 * Robolectric test for the stocks of the day in drawer row 11. It checks each entry's ticker, name
 * and descriptive text. Tapping a row's title opens the stock profile, and tapping the first face
 * opens the owning billionaire's profile.
 */
package com.ralvimex.fragments;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.ralvimex.R;
import com.ralvimex.activities.BillionaireProfileActivity;
import com.ralvimex.activities.StockProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StockOfDayFragmentTest {

    /** J21: drawer row 11 shows the stocks of the day (ticker, name, text); the row opens the stock, the face the billionaire. */
    @Test
    public void stocksOfTheDayOpenStockAndBillionaire() throws Exception {
        View list = drawer(main(), 11).findViewById(R.id.main_content);
        String shown = text(list);
        // The expected line ties the stock to Marlowe's share count.
        assertTrue(shown, shown.contains("BRWC\nBrightwater Beverage Co\n") && shown.contains("Theodore Marlowe owns 28,000,000 shares."));
        assertTrue(shown, shown.contains("BTXG\nBiotexa Genomics Corp\n") && shown.contains("SIGW\nSignalwave Communications\n"));
        // Rows are tapped by their "Name (TICKER)" title; 106 is BTXG's fixture id.
        Intent stock = tap(list, "Biotexa Genomics Corp (BTXG)");
        assertEquals(StockProfileActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals(106, stock.getIntExtra("id", 0));
        // The first face is Marlowe's, so the billionaire intent carries id 4.
        all(list, NetworkImageView.class).get(0).performClick();
        Intent fund = started();
        assertEquals(BillionaireProfileActivity.class.getName(), fund.getComponent().getClassName());
        assertEquals(4, fund.getIntExtra("id", 0));
    }
}
