/*
 * Drives the portfolio screens end to end under Robolectric against StockAppServer. It uses the
 * AppSteps helpers (signUp, seed, fetch, open, drawer, started), and StartApp.settle lets looper
 * work and network requests finish. Each test signs up a new user, so the server holds only what
 * that test seeds or saves, and results are checked by fetching the portfolio back rather than by
 * trusting the screen. myPortfolios and editorWithAPick are shared setups, and PortfolioJobsSgTest
 * also uses the latter. Tests that call offline() restart the server at their end so that later
 * tests in the same JVM find it running.
 */
package com.ralvimex;

import static com.ralvimex.AppSteps.*;
import static com.ralvimex.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvimex.activities.AddPortfolioActivity;
import com.ralvimex.activities.EditPortfolioActivity;
import com.ralvimex.activities.MainActivity;
import com.ralvimex.activities.PortfolioActivity;
import com.ralvimex.activities.SignActivity;
import com.ralvimex.adapters.WatchlistAdapter;
import com.ralvimex.model.Fund;
import com.ralvimex.model.Portfolio;
import com.ralvimex.model.PortfolioItem;
import com.ralvimex.model.Security;
import com.ralvimex.model.SecurityPrice;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.ui2.Formatter;
import com.ralvimex.views.PortfolioPerformanceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import stockapp.StockAppServer;

/** J11–J14: the signed-in user's portfolios, through the app's screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioJobsTest {

    /** 10 NVLX at 150 and 20 CLVH at 70. */
    static final int[][] HOLDINGS = {{101, 10, 150}, {105, 20, 70}};

    /** Drawer row 4 while signed out → SignActivity (request 50) → sign up → back on My portfolios. */
    static MainActivity myPortfolios(String seeded) throws Exception {
        MainActivity main = main();
        Activity sign = drawer(main, 4);
        assertTrue(sign instanceof SignActivity);
        // The nanoTime suffix makes every call a new account, so portfolios left by earlier tests
        // never reach the list.
        signUp(sign, "mine" + System.nanoTime() + "@mail.example", PASSWORD);
        // Seeding happens before back() returns to main, so the portfolio is already on the server
        // when My portfolios comes back to the front.
        seed(main, seeded, HOLDINGS);
        back(sign, main);
        return main;
    }

    @Test
    public void j11_myPortfoliosListsTheServersPortfoliosAndTheFabOpensAdd() throws Exception {
        MainActivity main = myPortfolios("Growth");
        ListView list = main.findViewById(R.id.portfolios_fragment_list);
        // Exactly one row, because the new account has only the seeded portfolio.
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Growth", ((TextView) row.findViewById(R.id.portfolio_name)).getText().toString());
        Portfolio shown = (Portfolio) list.getAdapter().getItem(0);
        // The shown value must equal the server's net worth passed through the same
        // Formatter.formatMoney, so formatted strings are compared rather than numbers.
        assertEquals(Formatter.formatMoney(fetch(main, shown.getId()).getNet_worth()),
                ((TextView) row.findViewById(R.id.portfolio_value)).getText().toString());
        main.findViewById(R.id.floatbuttom).performClick();
        // started() gives the intent the FAB fired, which is checked by class name only.
        assertEquals(AddPortfolioActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void j12_aNamedPortfolioIsCreatedOnceOnTheServerAndOpensInTheEditor() throws Exception {
        signUp();
        Activity add = open(AddPortfolioActivity.class);
        add.findViewById(R.id.fab).performClick();
        // A tap with an empty name shows the error and creates nothing, which the later server
        // count of one confirms.
        assertEquals(View.VISIBLE, add.findViewById(R.id.error_title).getVisibility());
        ((TextView) add.findViewById(R.id.new_portfolio_id)).setText("Dividends");
        // Typing a name hides the error again without another tap.
        assertEquals(View.GONE, add.findViewById(R.id.error_title).getVisibility());
        add.findViewById(R.id.fab).performClick();
        // settle brings up the editor that the Add screen started.
        Activity edit = settle(add);
        // A second tap after the editor opened must not create a second portfolio; the server
        // count below must stay at one.
        add.findViewById(R.id.fab).performClick();
        assertTrue(edit instanceof EditPortfolioActivity && add.isFinishing());
        assertEquals("Dividends", ((TextView) edit.findViewById(R.id.title_edit_text)).getText().toString());
        Got<ArrayList<Portfolio>> onServer = new Got<>();
        // The server is asked directly through the Got callback, independent of any screen.
        ApiRequests.fetchPortfolios(edit, UserSession.username, UserSession.password, onServer);
        settle(edit);
        assertEquals(1, onServer.data.size());
        assertEquals("Dividends", onServer.data.get(0).getName());
    }

    @Test
    public void j13_aStockPickedInSearchIsSavedWithSharesAndPriceOnceTheyAreGiven() throws Exception {
        Activity sign = signUp();
        Got<Portfolio> created = new Got<>();
        // The portfolio is created through ApiRequests instead of the Add screen, so the test
        // starts straight in the editor.
        ApiRequests.createPortfolio(sign, UserSession.username, UserSession.password, "Tech", created);
        settle(sign);
        Activity edit = open(new Intent(app(), EditPortfolioActivity.class).putExtra("portfolio", created.data));
        edit.findViewById(R.id.floatbuttom).performClick();
        // The editor's FAB starts the search screen, and settle returns it as the new front.
        Activity search = settle(edit);
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("NVLX", false);
        settle(search);
        ListView found = search.findViewById(R.id.index_fragment_list);
        // Clicking the first result row finishes search with a result for the editor.
        found.getAdapter().getView(0, null, found).performClick();
        assertTrue(search.isFinishing());
        // The search's result code and intent are handed to the editor by hand through
        // receiveResult, keyed by the intent that started search, as Android does on return.
        shadowOf(edit).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(edit).clickMenuItem(R.id.menu_edit_portfolio_save);
        // The pick has no shares or price yet, so save is refused with this toast and nothing is
        // sent.
        assertEquals(edit.getString(R.string.error_shares_prices), ShadowToast.getTextOfLatestToast());
        ListView rows = edit.findViewById(R.id.edit_portfolio_listView);
        // The row comes from the adapter's getView. The values typed into it must reach the item,
        // since the server copy is checked for 12 and 150.5.
        View row = rows.getAdapter().getView(0, null, rows);
        ((TextView) row.findViewById(R.id.edit_item_shares)).setText("12");
        ((TextView) row.findViewById(R.id.edit_item_price)).setText("150.5");
        shadowOf(edit).clickMenuItem(R.id.menu_edit_portfolio_save);
        settle(edit);
        assertTrue(edit.isFinishing());
        PortfolioItem saved = fetch(sign, created.data.getId()).getItems().get(0);
        assertEquals("NVLX", saved.getSecurity().getTicker());
        assertEquals(12, saved.getShares());
        // entry_price is a float, hence the 0.001 tolerance.
        assertEquals(150.5f, saved.getEntry_price(), 0.001f);
    }

    @Test
    public void j13_renamingRemovingAndChangingSharesReachTheServerBeforeTheEditorCloses() throws Exception {
        Activity sign = signUp();
        Portfolio p = seed(sign, "Old", HOLDINGS);
        Activity edit = open(new Intent(app(), EditPortfolioActivity.class).putExtra("portfolio", p));
        ((TextView) edit.findViewById(R.id.title_edit_text)).setText("");
        shadowOf(edit).clickMenuItem(R.id.menu_edit_portfolio_save);
        // Clearing the title makes save refuse with a toast containing title_not_null.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(edit.getString(R.string.title_not_null)));
        ((TextView) edit.findViewById(R.id.title_edit_text)).setText("Renamed");
        ListView rows = edit.findViewById(R.id.edit_portfolio_listView);
        // HOLDINGS puts NVLX first. Removing row 0 shifts CLVH to position 0, so the next
        // getView(0, …) is CLVH's row and the 7 shares go to it, as the assertions below expect.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.edit_item_remove).performClick();
        ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.edit_item_shares)).setText("7");
        shadowOf(edit).clickMenuItem(R.id.menu_edit_portfolio_save);
        settle(edit);
        assertTrue(edit.isFinishing());
        Portfolio saved = fetch(sign, p.getId());
        assertEquals("Renamed", saved.getName());
        assertEquals(1, saved.getItems().size());
        assertEquals("CLVH", saved.getItems().get(0).getSecurity().getTicker());
        assertEquals(7, saved.getItems().get(0).getShares());
    }

    /** The editor of {@code p} with NVLX (5 at 100) just picked in search. */
    static ActivityController<EditPortfolioActivity> editorWithAPick(Portfolio p) {
        // The controller is returned rather than the activity, so a caller can drive the
        // lifecycle, as the regional test does with pause and stop.
        ActivityController<EditPortfolioActivity> edit = Robolectric.buildActivity(EditPortfolioActivity.class,
                new Intent(app(), EditPortfolioActivity.class).putExtra("portfolio", p)).setup();
        // The FAB starts search for a result. Search is never run here; its result is built below
        // instead.
        edit.get().findViewById(R.id.floatbuttom).performClick();
        PortfolioItem picked = new PortfolioItem();
        picked.setSecurity(new Security());
        picked.getSecurity().setId(101);
        picked.setShares(5);
        picked.setEntry_price(100);
        // The result is matched to the intent the FAB started. RESULT_OK with HAS_SAVE_EXTRA true
        // and the item under "porItem" is what the editor reads as a pick. The picked Security
        // carries only its id.
        shadowOf(edit.get()).receiveResult(shadowOf(edit.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(EditPortfolioActivity.HAS_SAVE_EXTRA, true).putExtra("porItem", picked));
        return edit;
    }

    @Test
    public void j13_aSaveTappedTwiceAddsThePickedStockOnce() throws Exception {
        Activity sign = signUp();
        Portfolio p = seed(sign, "Twice");
        EditPortfolioActivity edit = editorWithAPick(p).get();
        shadowOf(edit).clickMenuItem(R.id.menu_edit_portfolio_save);
        // The second tap comes before settle, while the first request is still out; the server
        // must still end with a single item.
        shadowOf(edit).clickMenuItem(R.id.menu_edit_portfolio_save);
        settle(edit);
        assertTrue(edit.isFinishing());
        assertEquals(1, fetch(sign, p.getId()).getItems().size());
    }

    @Test
    public void j13_aSaveWithoutNetworkLetsTheUserLeave() throws Exception {
        Activity sign = signUp();
        Activity edit = open(new Intent(app(), EditPortfolioActivity.class).putExtra("portfolio", seed(sign, "Offline")));
        offline();
        shadowOf(edit).clickMenuItem(R.id.menu_edit_portfolio_save);
        settle(edit);
        // Back must finish the editor even though the save could not reach the server.
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        // Restarts the server that offline() took away, for the tests that follow.
        StockAppServer.startAndPointJvm();
    }

    @Test
    public void j14_aPortfolioThatCannotBeFetchedSaysSo() throws Exception {
        signUp();
        offline();
        // Only an id extra is given, so the activity must fetch the portfolio itself, and that
        // fetch fails while offline.
        StartApp.launch(new Intent(app(), PortfolioActivity.class).putExtra(WatchlistAdapter.PORTFOLIO_ID_EXTRA, 1));
        assertEquals(text(R.string.invest_error_connection), ShadowToast.getTextOfLatestToast());
        StockAppServer.startAndPointJvm();
    }

    @Test
    public void j14_aTappedPortfolioShowsItsValueChartSectorsAndNews() throws Exception {
        MainActivity main = myPortfolios("Core");
        ListView list = main.findViewById(R.id.portfolios_fragment_list);
        // Tapping the row starts PortfolioActivity, and settle launches it and returns it.
        list.getAdapter().getView(0, null, list).performClick();
        Activity view = settle(main);
        assertEquals("Core", ((AppCompatActivity) view).getSupportActionBar().getTitle());
        ListView page = view.findViewById(R.id.index_fragment_list);
        ArrayList<String> shown = new ArrayList<>();
        // Collects each view under the page list as its text if it is a TextView, otherwise as its
        // simple class name, so charts can be matched by name alongside the texts.
        for (View v : all(page, View.class)) shown.add(v instanceof TextView ? ((TextView) v).getText().toString() : v.getClass().getSimpleName());
        Portfolio p = fetch(view, ((Portfolio) list.getAdapter().getItem(0)).getId());
        // shown.toString() is the failure message, so a miss prints everything that was found.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(Formatter.formatMoney(p.getNet_worth()), "LineChartIndexView",
                "NVLX", "CLVH", "PieChart", "Technology", "Healthcare", view.getString(R.string.related_news))));
        // The wrapped adapter has rows beyond the list's header views, which the test takes as the
        // news items.
        assertTrue(((HeaderViewListAdapter) page.getAdapter()).getWrappedAdapter().getCount() > 0);
        view.findViewById(R.id.floatbuttom).performClick();
        Intent edit = started();
        assertEquals(EditPortfolioActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the whole portfolio, with both holdings, under "portfolio".
        assertEquals(2, ((Portfolio) edit.getSerializableExtra("portfolio")).getItems().size());

        // After a period change the chart compares that period with the chosen fund, then with the paged one.
        Spinner period = all(page, Spinner.class).get(0), compare = all(page, Spinner.class).get(1);
        period.setSelection(2);
        settle(view);
        // The length of the first drawn series after the period change is the reference point
        // count.
        int points = drawn(page)[0].length;
        // The loop starts at 1, skipping entry 0, and selects the entry whose label equals the
        // fixed string.
        for (int i = 1; i < compare.getCount(); i++) {
            if (compare.getItemAtPosition(i).equals("Astrid Lindqvist")) compare.setSelection(i);
        }
        settle(view);
        // Fund id 3 over "3m" is the fund the test expects that label to select, for the period
        // that selection 2 is expected to give.
        float[] fund = returns(view, 3, "3m");
        // Switching the comparison must leave the number of drawn points unchanged.
        assertEquals(points, drawn(page)[0].length);
        // A delta of 0 demands an exact match between the comparison's last drawn point and the
        // fund's last return.
        assertEquals(fund[fund.length - 1], drawn(page)[1][points - 1], 0);

        Got<ArrayList<Fund>> ranking = new Got<>();
        ApiRequests.fetchWeeklyRanking(view, ranking);
        settle(view);
        // Ranking entries 12 and 999 are dropped so that what remains lines up with the pager's
        // pages. Page 2 then pairs with ranking.data.get(2).
        ranking.data.removeIf(f -> f.getId() == 12 || f.getId() == 999);
        all(page, ViewPager.class).get(0).setCurrentItem(2);
        settle(view);
        fund = returns(view, ranking.data.get(2).getId(), "3m");
        // Paging to page 2 replaces the compared fund, checked again by the last point.
        assertEquals(fund[fund.length - 1], drawn(page)[1][points - 1], 0);
    }

    /** A holding the server no longer prices (e.g. delisted) leaves the chart to the others, for the first period and after a change. */
    @Test
    public void j14_aHoldingWithoutPricesLeavesTheChartToTheOthers() throws Exception {
        Portfolio p = seed(signUp(), "Core", HOLDINGS);
        // The full portfolio is passed in, so the header can load it without a fetch.
        Activity view = open(new Intent(app(), PortfolioActivity.class).putExtra("portfolio", p));
        PortfolioPerformanceView header = all(view.getWindow().getDecorView(), PortfolioPerformanceView.class).get(0);
        // Only the local copy is renamed. Reloading the header with it makes the chart ask for a
        // ticker that has no prices on the server.
        p.getItems().get(1).getSecurity().setTicker("OLDX");
        header.loadPortfolio(p);
        settle(view);
        // The first series is as long as NVLX's "1y" price list, so NVLX alone drives the chart
        // for the first period.
        assertEquals(prices(view, "1y"), drawn(header.chartView)[0].length);
        // Selection 2 is expected to be "3m", which is checked the same way after the change.
        header.selectorView.yearSpinner.setSelection(2);
        settle(view);
        assertEquals(prices(view, "3m"), drawn(header.chartView)[0].length);
    }

    /** How many prices the server gives NVLX over {@code period}. */
    private static int prices(Activity host, String period) throws Exception {
        Got<ArrayList<SecurityPrice>> got = new Got<>();
        // Only NVLX is asked for, giving the count a chart drawn from NVLX alone should have.
        ApiRequests.fetchSecurityPricesForTickers(host, Arrays.asList("NVLX"), period, got);
        settle(host);
        return got.data.size();
    }
}
