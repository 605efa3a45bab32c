package com.ralvimex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.ralvimex.R;
import com.ralvimex.StartApp;
import com.ralvimex.T3Screen;
import com.ralvimex.activities.MainActivity;
import com.ralvimex.activities.PortfolioActivity;
import com.ralvimex.activities.PortfolioSearchListActivity;
import com.ralvimex.activities.StockProfileActivity;
import com.ralvimex.database.DatabaseHelper;
import com.ralvimex.model.Fund;
import com.ralvimex.model.Portfolio;
import com.ralvimex.model.PortfolioItem;
import com.ralvimex.model.RealPrice;
import com.ralvimex.model.Security;
import com.ralvimex.model.Watchlist;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.ui2.Formatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stockapp.StockAppServer;

@RunWith(RobolectricTestRunner.class)
public class WatchlistFragmentTest {

    private static Watchlist row(int id, String name, int type) {
        Watchlist w = new Watchlist();
        w.setId(id);
        w.setName(name);
        w.setType(type);
        return w;
    }

    /** Drawer row 3 (Watchlist); returns the list once its requests are done. */
    private static ListView openWatchlist(Activity main) throws Exception {
        ((RecyclerView) main.findViewById(R.id.list_drawer)).findViewHolderForAdapterPosition(3).itemView.performClick();
        StartApp.settle(main);
        return (ListView) main.findViewById(R.id.strategie__list);
    }

    @Test
    public void followedStockAndBillionaireShowServerDailyReturnsAndTapOpensProfile() throws Exception {
        StockAppServer.startAndPointJvm();
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), 3);
        db.addWatchlist(row(101, "NVLX", 1));
        db.addWatchlist(row(1, "Harriet Vance", 2));
        Activity main = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ListView list = openWatchlist(main);
        T3Screen.Got<RealPrice> quote = new T3Screen.Got<>();
        ApiRequests.fetchRealPrice("NVLX", quote);
        T3Screen.Got<ArrayList<Fund>> ranking = new T3Screen.Got<>();
        ApiRequests.fetchWeeklyRanking(main, ranking);
        StartApp.settle(main);
        double fundDaily = 0;
        for (Fund f : ranking.data) if (f.getId() == 1) fundDaily = f.getDaily_performance();
        String shown = T3Screen.text(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("NVLX\n" + Formatter.formatPercentValue(quote.data.getPercentage()) + "\n"
                + "Harriet Vance\n" + Formatter.formatPercentValue(fundDaily) + "\n"));
        list.getAdapter().getView(1, null, list).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StockProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("id", 0));
    }

    @Test
    public void signedInUserPicksOwnPortfolioWhichThenShowsInWatchlist() throws Exception {
        StockAppServer.startAndPointJvm();
        Activity main = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        String email = T3Screen.signIn(main);
        T3Screen.Got<Portfolio> made = new T3Screen.Got<>();
        ApiRequests.createPortfolio(main, email, T3Screen.PASSWORD, "Growth", made);
        StartApp.settle(main);
        PortfolioItem item = new PortfolioItem();
        item.setSecurity(new Security());
        item.getSecurity().setId(101);
        item.setShares(10);
        item.setEntry_price(200f);
        ApiRequests.addPortfolioItem(main, made.data, item, new T3Screen.Got<Object>());
        ListView list = openWatchlist(main);
        assertTrue(T3Screen.text(list), T3Screen.text(list).endsWith("You\nAdd a portfolio\n"));

        list.getAdapter().getView(1, null, list).performClick();
        Activity picker = StartApp.settle(main);
        ListView mine = (ListView) picker.findViewById(R.id.portfolios_fragment_list);
        assertTrue(T3Screen.text(mine), T3Screen.text(mine).contains("Growth"));
        mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
        StartApp.settle(picker);
        assertTrue(picker.isFinishing());
        Watchlist stored = new DatabaseHelper(main, 3).getWatchlist().get(0);
        assertEquals(made.data.getId() + ",Growth,3", stored.getId() + "," + stored.getName() + "," + stored.getType());

        list = openWatchlist(main);
        T3Screen.Got<RealPrice> quote = new T3Screen.Got<>();
        ApiRequests.fetchRealPrice("NVLX", quote);
        StartApp.settle(main);
        Matcher value = Pattern.compile("Growth\n(-?[\\d.]+)%\nYou\n").matcher(T3Screen.text(list));
        assertTrue(T3Screen.text(list), value.find());
        assertEquals(quote.data.getPercentage(), Double.parseDouble(value.group(1)), 0.011);
        list.getAdapter().getView(1, null, list).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PortfolioActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(made.data.getId(), next.getIntExtra("id_portfolio_to_get", 0));
    }

    @Test
    public void pickerWithoutPortfoliosSaysSoAndCloses() throws Exception {
        T3Screen.signIn(Robolectric.buildActivity(Activity.class).setup().get());
        Activity picker = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), PortfolioSearchListActivity.class));
        assertEquals(picker.getString(R.string.no_portfolios), ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
    }
}
