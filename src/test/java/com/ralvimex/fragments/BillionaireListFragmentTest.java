/*
 * Robolectric tests for the ranked billionaire list in drawer row 5. The first test reads every
 * yearly-return cell in on-screen order and checks that the values never rise, then checks the
 * intents from tapping a billionaire row and the index row. The second test checks that the retry
 * after a failed load fills the list.
 */
package com.ralvimex.fragments;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvimex.R;
import com.ralvimex.activities.BillionIndexActivity;
import com.ralvimex.activities.BillionaireProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillionaireListFragmentTest {

    /** J17: drawer row 5 lists the ranked billionaires, best year first; a row opens that billionaire's profile, the index row the index. */
    @Test
    public void rowsAreRankedByYearAndOpenTheTappedBillionaire() throws Exception {
        View list = drawer(main(), 5).findViewById(R.id.main_content);
        String shown = text(list);
        assertTrue(shown, shown.contains(" VANCE\n") && shown.contains(" OKAFOR\n") && shown.contains(" MARLOWE\n"));
        // Starting at the largest double lets the first row pass whatever its value.
        double previous = Double.MAX_VALUE;
        for (TextView t : all(list, TextView.class)) {
            if (t.getId() != R.id.item_billionaire_yearly) continue;
            // Strips the percent sign and thousands separators before parsing, so "1,234.5%"
            // becomes 1234.5; any other symbol would make parseDouble throw.
            double yearly = Double.parseDouble(t.getText().toString().replace("%", "").replace(",", ""));
            // A value equal to the previous one passes, so ties may appear in either order.
            assertTrue(shown, yearly <= previous);
            previous = yearly;
        }
        Intent open = tap(list, "OKAFOR");
        assertEquals(BillionaireProfileActivity.class.getName(), open.getComponent().getClassName());
        // 2 is OKAFOR's fixture id, carried as an int extra.
        assertEquals(2, open.getIntExtra("id", 0));
        // The leading space keeps " INDEX" from matching other text that merely contains the word.
        assertEquals(BillionIndexActivity.class.getName(), tap(list, " INDEX").getComponent().getClassName());
    }

    @Test
    public void aFailedRankingOffersARetryThatListsTheBillionaires() throws Exception {
        String shown = text(retried(main(), 5));
        assertTrue(shown, shown.contains(" VANCE\n") && shown.contains(" OKAFOR\n"));
    }
}
