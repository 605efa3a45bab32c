package com.ralvimex.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.ralvimex.R;
import com.ralvimex.T3Screen;
import com.ralvimex.StartApp;
import com.ralvimex.activities.MainActivity;
import com.ralvimex.activities.StockProfileActivity;
import com.ralvimex.database.DatabaseHelper;
import com.ralvimex.model.Portfolio;
import com.ralvimex.model.PortfolioItem;
import com.ralvimex.model.RealPrice;
import com.ralvimex.model.Security;
import com.ralvimex.model.User;
import com.ralvimex.model.Watchlist;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.ui2.Formatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @Test
    public void drawerWatchlistShowsFollowedRowsWithServerValuesAndOpensProfile() throws Exception {
        StockAppServer.startAndPointJvm();
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), 3);
        db.addWatchlist(row(101, "NVLX", 1));
        db.addWatchlist(row(1, "Harriet Vance", 2));
        Activity main = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((RecyclerView) main.findViewById(R.id.list_drawer)).findViewHolderForAdapterPosition(3).itemView.performClick();
        StartApp.settle(main);
        System.out.println("T3DUMP\n" + T3Screen.text(main.getWindow().getDecorView()));
        T3Screen.Got<RealPrice> quote = new T3Screen.Got<>();
        ApiRequests.fetchRealPrice("NVLX", quote);
        StartApp.settle(main);
        System.out.println("T3DUMP " + Formatter.formatPercentValue(quote.data.getPercentage()));
        ListView list = (ListView) main.findViewById(R.id.strategie__list);
        list.getAdapter().getView(1, null, list).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StockProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getIntExtra("id", 0));
    }

    @Test
    public void signedInUserAddsOwnPortfolioToWatchlist() throws Exception {
        StockAppServer.startAndPointJvm();
        Activity main = StartApp.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        String email = "t3-" + System.nanoTime() + "@mail.example";
        ApiRequests.registerUser(main, email, "secret1", new T3Screen.Got<User>());
        StartApp.settle(main);
        ApiRequests.loginUser("t3", email, "secret1", new T3Screen.Got<User>());
        T3Screen.Got<Portfolio> made = new T3Screen.Got<>();
        ApiRequests.createPortfolio(main, email, "secret1", "Growth", made);
        StartApp.settle(main);
        PortfolioItem item = new PortfolioItem();
        item.setSecurity(new Security());
        item.getSecurity().setId(101);
        item.setShares(10);
        item.setEntry_price(200f);
        ApiRequests.addPortfolioItem(main, made.data, item, new T3Screen.Got<Object>());
        RecyclerView drawer = (RecyclerView) main.findViewById(R.id.list_drawer);
        drawer.findViewHolderForAdapterPosition(3).itemView.performClick();
        StartApp.settle(main);
        System.out.println("T3DUMP\n" + T3Screen.text(main.getWindow().getDecorView()));
        ListView list = (ListView) main.findViewById(R.id.strategie__list);
        list.getAdapter().getView(1, null, list).performClick();
        Activity picker = StartApp.settle(main);
        System.out.println("T3DUMP\n" + picker + T3Screen.text(picker.getWindow().getDecorView()));
        ListView portfolios = (ListView) picker.findViewById(R.id.portfolios_fragment_list);
        portfolios.performItemClick(portfolios.getAdapter().getView(0, null, portfolios), 0, 0);
        StartApp.settle(picker);
        assertTrue(picker.isFinishing());
        drawer.findViewHolderForAdapterPosition(3).itemView.performClick();
        StartApp.settle(main);
        System.out.println("T3DUMP\n" + T3Screen.text(main.getWindow().getDecorView()));
    }
}
