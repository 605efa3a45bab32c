package com.ralvimex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.ralvimex.Seen;
import com.ralvimex.StartApp;
import com.ralvimex.activities.BillionaireProfileActivity;
import com.ralvimex.activities.RecentViewActivity;
import com.ralvimex.activities.StockProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stockapp.StockAppServer;

@RunWith(RobolectricTestRunner.class)
public class RecentTransactionFragmentTest {

    /** J20: the "recent_transaction" push lists the latest moves; the face opens the billionaire, the row the stock. */
    @Test
    public void recentPushListsTransactionsAndOpensFundAndStock() throws Exception {
        StockAppServer.startAndPointJvm();
        Intent push = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.ralvimex");
        Activity screen = StartApp.launch(push.putExtra("recent_transaction", "1"));
        assertTrue(screen instanceof RecentViewActivity);
        View recent = screen.getWindow().getDecorView();
        String shown = Seen.text(recent);
        assertTrue(shown, shown.matches("(?s).*\nVance bought \\$[0-9.]+M of ARCM\n[^\n]+\nPrice paid\n\\$[0-9.]+\nShares\n2500000.00\n% of Co.\n0.46%\n.*"));
        assertTrue(shown, shown.contains("Okafor sold $"));
        Intent stock = Seen.tap(recent, "of GRNF");
        assertEquals(StockProfileActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals(108, stock.getIntExtra("id", 0));
        Seen.all(recent, NetworkImageView.class).get(0).performClick();
        Intent fund = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BillionaireProfileActivity.class.getName(), fund.getComponent().getClassName());
        assertEquals(1, fund.getIntExtra("id", 0));
    }
}
