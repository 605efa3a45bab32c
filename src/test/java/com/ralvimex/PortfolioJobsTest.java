package com.ralvimex;

import static com.ralvimex.StartApp.launch;
import static com.ralvimex.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.ralvimex.activities.AddPortfolioActivity;
import com.ralvimex.activities.EditPortfolioActivity;
import com.ralvimex.activities.MainActivity;
import com.ralvimex.activities.SignActivity;
import com.ralvimex.model.Portfolio;
import com.ralvimex.model.PortfolioItem;
import com.ralvimex.model.Security;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.ui2.Formatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import stockapp.StockAppServer;

/** J11–J14: the signed-in user's portfolios, through the app's screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioJobsTest {

    static class Got<T> implements ResultCallback<T> {
        T value;
        public void onSuccess(T data) { value = data; }
        public void onFailure(Throwable error) { }
    }

    @Before
    public void server() throws Exception {
        StockAppServer.startAndPointJvm();
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Signs up (and so in) through SignActivity's sign-up view, as a new user does. */
    static Activity signUp(Activity sign, String who) throws Exception {
        View form = sign.findViewById(R.id.container_view);
        ((TextView) form.findViewById(R.id.email_text)).setText(who + System.nanoTime() + "@mail.example");
        ((TextView) form.findViewById(R.id.password_text)).setText("secret1");
        form.findViewById(R.id.button_sign_up).performClick();
        return settle(sign);
    }

    /** The server's copy of a portfolio, fetched by the app's own request. */
    static Portfolio fetch(Activity a, int id) throws Exception {
        Got<Portfolio> got = new Got<>();
        ApiRequests.fetchPortfolio(a, UserSession.username, UserSession.password, id, got);
        settle(a);
        return got.value;
    }

    /** Creates a portfolio holding 10 NVLX at 150 and 20 CLVH at 70, by the app's own requests. */
    static Portfolio seed(Activity a, String name) throws Exception {
        Got<Portfolio> created = new Got<>();
        ApiRequests.createPortfolio(a, UserSession.username, UserSession.password, name, created);
        settle(a);
        for (int[] h : new int[][] {{101, 10, 150}, {105, 20, 70}}) {
            PortfolioItem item = new PortfolioItem();
            item.setSecurity(new Security());
            item.getSecurity().setId(h[0]);
            item.setShares(h[1]);
            item.setEntry_price(h[2]);
            ApiRequests.addPortfolioItem(a, created.value, item, new Got<Object>());
            settle(a);
        }
        return fetch(a, created.value.getId());
    }

    /** Drawer row 4 while signed out → SignActivity (request 50) → sign up → back on My portfolios. */
    static MainActivity myPortfolios(String seeded) throws Exception {
        MainActivity main = (MainActivity) launch(intent(MainActivity.class));
        main.onItemClick(null, 4);
        Activity sign = settle(main);
        assertTrue(sign instanceof SignActivity);
        signUp(sign, "mine");
        seed(main, seeded);
        shadowOf(main).receiveResult(sign.getIntent(), shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        settle(main);
        return main;
    }

    /** The texts and view class names under v. */
    static void texts(View v, ArrayList<String> out) {
        out.add(v.getClass().getSimpleName());
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void j11_myPortfoliosListsTheServersPortfoliosAndTheFabOpensAdd() throws Exception {
        MainActivity main = myPortfolios("Growth");
        ListView list = main.findViewById(R.id.portfolios_fragment_list);
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Growth", ((TextView) row.findViewById(R.id.portfolio_name)).getText().toString());
        Portfolio shown = (Portfolio) list.getAdapter().getItem(0);
        assertEquals(Formatter.formatMoney(fetch(main, shown.getId()).getNet_worth()),
                ((TextView) row.findViewById(R.id.portfolio_value)).getText().toString());
        main.findViewById(R.id.floatbuttom).performClick();
        assertEquals(AddPortfolioActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j12_aNamedPortfolioIsCreatedOnceOnTheServerAndOpensInTheEditor() throws Exception {
        signUp(launch(intent(SignActivity.class)), "add");
        Activity add = launch(intent(AddPortfolioActivity.class));
        add.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.error_title).getVisibility());
        ((TextView) add.findViewById(R.id.new_portfolio_id)).setText("Dividends");
        assertEquals(View.GONE, add.findViewById(R.id.error_title).getVisibility());
        add.findViewById(R.id.fab).performClick();
        Activity edit = settle(add);
        add.findViewById(R.id.fab).performClick();
        assertTrue(edit instanceof EditPortfolioActivity && add.isFinishing());
        assertEquals("Dividends", ((TextView) edit.findViewById(R.id.title_edit_text)).getText().toString());
        Got<ArrayList<Portfolio>> onServer = new Got<>();
        ApiRequests.fetchPortfolios(edit, UserSession.username, UserSession.password, onServer);
        settle(edit);
        assertEquals(1, onServer.value.size());
        assertEquals("Dividends", onServer.value.get(0).getName());
    }

    @Test
    public void j13_aStockPickedInSearchIsSavedWithSharesAndPriceOnceTheyAreGiven() throws Exception {
        Activity sign = signUp(launch(intent(SignActivity.class)), "edit");
        Got<Portfolio> created = new Got<>();
        ApiRequests.createPortfolio(sign, UserSession.username, UserSession.password, "Tech", created);
        settle(sign);
        Activity edit = launch(intent(EditPortfolioActivity.class).putExtra("portfolio", created.value));
        edit.findViewById(R.id.floatbuttom).performClick();
        Activity search = settle(edit);
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("NVLX", false);
        settle(search);
        ListView found = search.findViewById(R.id.index_fragment_list);
        found.getAdapter().getView(0, null, found).performClick();
        assertTrue(search.isFinishing());
        shadowOf(edit).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(edit).clickMenuItem(R.id.menu_edit_portfolio_save);
        assertEquals(edit.getString(R.string.error_shares_prices), ShadowToast.getTextOfLatestToast());
        ListView rows = edit.findViewById(R.id.edit_portfolio_listView);
        View row = rows.getAdapter().getView(0, null, rows);
        ((TextView) row.findViewById(R.id.edit_item_shares)).setText("12");
        ((TextView) row.findViewById(R.id.edit_item_price)).setText("150.5");
        shadowOf(edit).clickMenuItem(R.id.menu_edit_portfolio_save);
        settle(edit);
        assertTrue(edit.isFinishing());
        PortfolioItem saved = fetch(sign, created.value.getId()).getItems().get(0);
        assertEquals("NVLX", saved.getSecurity().getTicker());
        assertEquals(12, saved.getShares());
        assertEquals(150.5f, saved.getEntry_price(), 0.001f);
    }

    @Test
    public void j13_renamingRemovingAndChangingSharesReachTheServerBeforeTheEditorCloses() throws Exception {
        Activity sign = signUp(launch(intent(SignActivity.class)), "edit");
        Portfolio p = seed(sign, "Old");
        Activity edit = launch(intent(EditPortfolioActivity.class).putExtra("portfolio", p));
        ((TextView) edit.findViewById(R.id.title_edit_text)).setText("");
        shadowOf(edit).clickMenuItem(R.id.menu_edit_portfolio_save);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(edit.getString(R.string.title_not_null)));
        ((TextView) edit.findViewById(R.id.title_edit_text)).setText("Renamed");
        ListView rows = edit.findViewById(R.id.edit_portfolio_listView);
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

    @Test
    public void j14_aTappedPortfolioShowsItsValueChartSectorsAndNews() throws Exception {
        MainActivity main = myPortfolios("Core");
        ListView list = main.findViewById(R.id.portfolios_fragment_list);
        list.getAdapter().getView(0, null, list).performClick();
        Activity view = settle(main);
        assertEquals("Core", ((AppCompatActivity) view).getSupportActionBar().getTitle());
        ListView page = view.findViewById(R.id.index_fragment_list);
        ArrayList<String> shown = new ArrayList<>();
        for (int i = 0; i < page.getAdapter().getCount(); i++) texts(page.getAdapter().getView(i, null, page), shown);
        Portfolio p = fetch(view, ((Portfolio) list.getAdapter().getItem(0)).getId());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(Formatter.formatMoney(p.getNet_worth()), "LineChartIndexView",
                "NVLX", "CLVH", "PieChart", "Technology", "Healthcare", view.getString(R.string.related_news))));
        assertTrue(((HeaderViewListAdapter) page.getAdapter()).getWrappedAdapter().getCount() > 0);
        view.findViewById(R.id.floatbuttom).performClick();
        Intent edit = shadowOf(view).getNextStartedActivity();
        assertEquals(EditPortfolioActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(2, ((Portfolio) edit.getSerializableExtra("portfolio")).getItems().size());
    }
}
