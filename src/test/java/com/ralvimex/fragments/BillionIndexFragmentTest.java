/*
 * Robolectric tests for the billionaire index screen, reached either from the "go_to_billion"
 * launch extra or from drawer row 2. The first test checks the rendered text, then clicks sector
 * rows in the pie view and compares the ticker lists the grid shows after each click. It ends by
 * tapping a holding and checking the stock intent it produces. The other tests cover the holdings
 * fetch directly, the retry and pull-to-refresh recovery, and leaving the screen while a refresh
 * is still pending.
 */
package com.ralvimex.fragments;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;

import com.ralvimex.R;
import com.ralvimex.StartApp;
import com.ralvimex.activities.IndexViewActivity;
import com.ralvimex.activities.MainActivity;
import com.ralvimex.activities.StockProfileActivity;
import com.ralvimex.model.IndexHoldingItem;
import com.ralvimex.model.Security;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.views.SectorPieView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillionIndexFragmentTest {

    /** J19: the "go_to_billion" push opens the index view: holdings table, news, sector weights, fundamentals; a holding opens its stock. */
    @Test
    public void indexPushShowsHoldingsSectorsAndOpensAHolding() throws Exception {
        main();
        // The push arrives as a string extra on the launcher intent, and the next assertion proves
        // that it routes to IndexViewActivity instead of the main screen.
        Activity screen = open(launcher().putExtra("go_to_billion", "1"));
        assertTrue(screen instanceof IndexViewActivity);
        View index = screen.getWindow().getDecorView();
        String shown = text(index);
        // Each expected piece ends in a newline, so "No. of holdings\n9\n" matches only when the
        // label is directly followed by the value 9.
        for (String part : new String[]{"RalviMex Index\n", "NVLX\nNovalux\n", "Technology leads the billionaire index this week\n",
                "Sector weight\nTechnology\n", "Financials\n", "No. of holdings\n9\n"}) {
            assertTrue(part + " in\n" + shown, shown.contains(part));
        }
        // a sector row shows its stocks, the first one's too, before and after another's
        SectorPieView pie = all(index, SectorPieView.class).get(0);
        List<SectorPieView.SectorItemView> sectors = all(pie, SectorPieView.SectorItemView.class);
        GridView grid = pie.findViewById(R.id.stocks_sectors_list);
        // Taken before any click, this is the grid's default listing, which the clicks below must
        // reproduce for the first sector.
        String first = tickers(grid);
        sectors.get(0).performClick();
        assertEquals(first, tickers(grid));
        sectors.get(1).performClick();
        // This passes only if the fixture's first two sectors hold different stocks; otherwise the
        // switch cannot be observed.
        assertNotEquals(first, tickers(grid));
        sectors.get(0).performClick();
        assertEquals(first, tickers(grid));

        Intent stock = tap(index, "HBRL");
        assertEquals(StockProfileActivity.class.getName(), stock.getComponent().getClassName());
        // 103 is the fixture id of HBRL, so the intent carries the holding's numeric id, not its
        // ticker.
        assertEquals(103, stock.getIntExtra("id", 0));
    }

    /** J19: each index holding's daily gain is its price against its previous close, as the quote's change. */
    @Test
    public void indexHoldingsCarryTheirDailyGain() throws Exception {
        MainActivity main = main();
        Got<ArrayList<IndexHoldingItem>> got = new Got<>();
        ApiRequests.fetchIndexHoldings(main, got);
        // Runs pending work so the fetch's callback has filled got before its data is read.
        StartApp.settle(main);
        // Nine matches the "No. of holdings" count that the first test reads off the screen.
        assertEquals(9, got.data.size());
        for (IndexHoldingItem h : got.data) {
            // The ticker is the failure message, so a mismatch names the holding; the two gains
            // may differ by up to 0.05.
            assertEquals(h.getSecurity().getTicker(), h.getGain(), h.getD_gain(), 0.05);
        }
    }

    /**
     * Joins the adapter's tickers, each followed by a space, so "A B " and "AB " stay distinct; an
     * empty grid gives "".
     */
    private static String tickers(GridView grid) {
        String tickers = "";
        for (int i = 0; i < grid.getAdapter().getCount(); i++) tickers += ((Security) grid.getAdapter().getItem(i)).getTicker() + " ";
        return tickers;
    }

    @Test
    public void aFailedLoadOffersARetryAndAPullToRefreshThatShowTheIndex() throws Exception {
        MainActivity main = main();
        // Row 2 is the index; each recovered page must show holdings and sectors and no longer
        // contain the Retry label.
        String shown = text(retried(main, 2));
        assertTrue(shown, shown.contains("NVLX\nNovalux\n") && shown.contains("Sector weight\n") && !shown.contains("Retry"));
        shown = text(pulled(main, 2));
        assertTrue(shown, shown.contains("NVLX\nNovalux\n") && shown.contains("Sector weight\n") && !shown.contains("Retry"));
    }

    @Test
    public void leavingWithinFiveSecondsOfAPullToRefresh() throws Exception {
        MainActivity main = main();
        drawer(main, 2);
        // Starts a refresh and then switches to row 1 at once, so the refresh can only finish
        // after the screen has changed.
        pull((SwipeRefreshLayout) shown(main).getView().findViewById(R.id.swipe));
        drawer(main, 1);
        // Five seconds covers the refresh's completion; the home fragment must still be shown, so
        // a late refresh must not bring the index back.
        later(5000);
        assertTrue(shown(main) instanceof HomeFragment);
    }
}
