/*
 * Robolectric tests for the recent transactions screen, reached from the "recent_transaction"
 * launch extra or from drawer row 6. The text is matched against a pattern that leaves dollar
 * amounts free but fixes shares and the ownership percentage. Tapping a row opens the stock, and
 * tapping the first face image opens the billionaire.
 */
package com.ralvimex.fragments;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.ralvimex.activities.BillionaireProfileActivity;
import com.ralvimex.activities.RecentViewActivity;
import com.ralvimex.activities.StockProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecentTransactionFragmentTest {

    /** J20: the "recent_transaction" push lists the latest moves; the face opens the billionaire, the row the stock. */
    @Test
    public void recentPushListsTransactionsAndOpensFundAndStock() throws Exception {
        Activity screen = open(launcher().putExtra("recent_transaction", "1"));
        assertTrue(screen instanceof RecentViewActivity);
        View recent = screen.getWindow().getDecorView();
        String shown = text(recent);
        // (?s) lets "." cross newlines so the row can sit anywhere in the text; the prices vary,
        // but the shares "2500000.00" and "0.46%" are fixed.
        assertTrue(shown, shown.matches("(?s).*\nVance bought \\$[0-9.]+M of ARCM\n[^\n]+\nPrice paid\n\\$[0-9.]+\nShares\n2500000.00\n% of Co.\n0.46%\n.*"));
        assertTrue(shown, shown.contains("Okafor sold $") && shown.contains(" of MERI\n"));
        // The tap target is matched by the text "of GRNF"; 108 is that stock's fixture id.
        Intent stock = tap(recent, "of GRNF");
        assertEquals(StockProfileActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals(108, stock.getIntExtra("id", 0));
        // The first face belongs to the Vance row, so the intent carries id 1.
        all(recent, NetworkImageView.class).get(0).performClick();
        Intent fund = started();
        assertEquals(BillionaireProfileActivity.class.getName(), fund.getComponent().getClassName());
        assertEquals(1, fund.getIntExtra("id", 0));
    }

    @Test
    public void aFailedFetchOffersARetryThatListsTheTransactions() throws Exception {
        // Row 6 is recent transactions; after the retry, the Vance purchase of ARCM is listed.
        String shown = text(retried(main(), 6));
        assertTrue(shown, shown.contains("Vance bought $") && shown.contains(" of ARCM\n"));
    }
}
