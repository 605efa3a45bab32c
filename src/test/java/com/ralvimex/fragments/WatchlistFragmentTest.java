/*
 * Tests the watchlist screen behind drawer row 3. Its rows come from DatabaseHelper's watchlist
 * table and their daily returns come from the server. In these tests a row's type is 1 for a
 * stock, 2 for a fund from the weekly ranking, and 3 for a portfolio picked through
 * PortfolioSearchListActivity. Each test compares the shown percentages with values fetched by the
 * same ApiRequests calls, then checks what tapping a row starts.
 */
package com.ralvimex.fragments;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ralvimex.R;
import com.ralvimex.StartApp;
import com.ralvimex.activities.MainActivity;
import com.ralvimex.activities.PortfolioActivity;
import com.ralvimex.activities.PortfolioSearchListActivity;
import com.ralvimex.activities.StockProfileActivity;
import com.ralvimex.database.DatabaseHelper;
import com.ralvimex.model.Fund;
import com.ralvimex.model.Portfolio;
import com.ralvimex.model.RealPrice;
import com.ralvimex.model.Watchlist;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.ui2.Formatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class WatchlistFragmentTest {

    /**
     * Builds an unsaved entry. The id is a stock id for type 1 and a fund id for type 2.
     */
    private static Watchlist row(int id, String name, int type) {
        Watchlist w = new Watchlist();
        w.setId(id);
        w.setName(name);
        w.setType(type);
        return w;
    }

    /** Drawer row 3 (Watchlist); returns the list once its requests are done. */
    private static ListView openWatchlist(MainActivity main) throws Exception {
        drawer(main, 3);
        return (ListView) main.findViewById(R.id.strategie__list);
    }

    @Test
    public void followedStockAndBillionaireShowServerDailyReturnsAndTapOpensProfile() throws Exception {
        // Rows are written to the database before MainActivity starts, so the screen reads them
        // when it first opens.
        DatabaseHelper db = new DatabaseHelper(app(), 3);
        db.addWatchlist(row(101, "NVLX", 1));
        db.addWatchlist(row(1, "Harriet Vance", 2));
        MainActivity main = main();
        ListView list = openWatchlist(main);
        // Got collects an asynchronous result in data, which is read only after settle.
        Got<RealPrice> quote = new Got<>();
        ApiRequests.fetchRealPrice("NVLX", quote);
        Got<ArrayList<Fund>> ranking = new Got<>();
        ApiRequests.fetchWeeklyRanking(main, ranking);
        // Waits for both requests, so quote.data and ranking.data are filled before use.
        StartApp.settle(main);
        double fundDaily = 0;
        // The fund's daily return comes from the ranking entry with id 1, and stays 0 if that fund
        // is not ranked.
        for (Fund f : ranking.data) if (f.getId() == 1) fundDaily = f.getDaily_performance();
        String shown = text(main.getWindow().getDecorView());
        // Both rows must appear in this order, with percentages formatted as the screen formats
        // them.
        assertTrue(shown, shown.contains("NVLX\n" + Formatter.formatPercentValue(quote.data.getPercentage()) + "\n"
                + "Harriet Vance\n" + Formatter.formatPercentValue(fundDaily) + "\n"));
        // Position 1 must be the NVLX row, since the intent it starts has to carry id 101.
        list.getAdapter().getView(1, null, list).performClick();
        Intent next = started();
        assertEquals(StockProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("id", 0));
    }

    @Test
    public void signedInUserPicksOwnPortfolioWhichThenShowsInWatchlist() throws Exception {
        MainActivity main = main();
        signUp();
        Portfolio made = seed(main, "Growth", new int[] {101, 10, 200});
        ListView list = openWatchlist(main);
        // With no portfolio picked yet, the list ends with the You header and its Add a portfolio
        // row.
        assertTrue(text(list), text(list).endsWith("You\nAdd a portfolio\n"));

        // Here position 1 is the Add a portfolio row. Its click starts the picker, which settle
        // returns as the new top activity.
        list.getAdapter().getView(1, null, list).performClick();
        Activity picker = StartApp.settle(main);
        ListView mine = (ListView) picker.findViewById(R.id.portfolios_fragment_list);
        assertTrue(text(mine), text(mine).contains("Growth"));
        // performItemClick goes through the list's item-click listener, which is where the picker
        // stores its choice.
        mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
        StartApp.settle(picker);
        // Picking a portfolio closes the picker.
        assertTrue(picker.isFinishing());
        Watchlist stored = new DatabaseHelper(main, 3).getWatchlist().get(0);
        // The pick is stored as the first entry, with the portfolio's own id, its name and type 3.
        assertEquals(made.getId() + ",Growth,3", stored.getId() + "," + stored.getName() + "," + stored.getType());

        list = openWatchlist(main);
        Got<RealPrice> quote = new Got<>();
        ApiRequests.fetchRealPrice("NVLX", quote);
        StartApp.settle(main);
        // Captures the Growth row's percentage, which sits between the name and the You header.
        Matcher value = Pattern.compile("Growth\n(-?[\\d.]+)%\nYou\n").matcher(text(list));
        assertTrue(text(list), value.find());
        // The 0.011 tolerance covers the shown value being rounded to two decimals.
        assertEquals(quote.data.getPercentage(), Double.parseDouble(value.group(1)), 0.011);
        list.getAdapter().getView(1, null, list).performClick();
        Intent next = started();
        assertEquals(PortfolioActivity.class.getName(), next.getComponent().getClassName());
        // The portfolio row opens PortfolioActivity with the stored portfolio id under
        // id_portfolio_to_get.
        assertEquals(made.getId(), next.getIntExtra("id_portfolio_to_get", 0));
    }

    @Test
    public void pickerWithoutPortfoliosSaysSoAndCloses() throws Exception {
        signUp();
        Activity picker = open(PortfolioSearchListActivity.class);
        // A signed-in user with no portfolios gets a toast, and the picker finishes at once.
        assertEquals(picker.getString(R.string.no_portfolios), ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
    }
}
