/*
 * Robolectric tests for the home feed list. The list holds three header views, the first being the
 * card pager and the third the news title, then news rows, then footers for more news, all
 * billionaires and the weekly funds pager. Expected values come from the fixture server's JSON
 * through objects(...), so the tests compare screen content and intent extras against the data
 * served. Views are built directly from the list adapter through item, and footer finds footers by
 * type and label.
 */
package com.ralvimex.fragments;

import static com.ralvimex.AppSteps.*;
import static com.ralvimex.StartApp.settle;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvimex.R;
import com.ralvimex.activities.BillionaireProfileActivity;
import com.ralvimex.activities.MainActivity;
import com.ralvimex.activities.StockProfileActivity;
import com.ralvimex.activities.WebNewsActivity;
import com.ralvimex.views.MoreNewsFooterView;
import com.ralvimex.views.StockHeaderView2;
import com.ralvimex.views.WeeklyFundsView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5 browse the home feed. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Test
    public void homeShowsCardsNewsAndRankingFromTheServerAndTheirTapsOpenTheirScreens() throws Exception {
        MainActivity main = main();
        ListView list = (ListView) shown(main).getView().findViewById(R.id.home_fragment_list);
        // Three headers: the card pager at 0 and the news title header at 2; news rows start at
        // position 3.
        assertEquals(3, list.getHeaderViewsCount());
        assertTrue(item(list, 0) instanceof StockHeaderView2);
        assertEquals(main.getString(R.string.billionaire_news), ((TextView) item(list, 2).findViewById(R.id.titles_headers)).getText());

        JSONArray news = objects("http://stockapp.example/api/v2/news/?place=home");
        // The first page shows at most five stories; with 8 served, 8 − 3 headers gives 5 rows,
        // and after "more news" all 8.
        assertEquals(Math.min(5, news.length()), list.getCount() - 3 - list.getFooterViewsCount());
        assertEquals(news.getJSONObject(0).getString("title"), ((TextView) item(list, 3).findViewById(R.id.news_title)).getText());
        item(list, 3).performClick();
        Intent web = started();
        assertEquals(WebNewsActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(news.getJSONObject(0).getString("url"), web.getStringExtra("url"));
        assertEquals(news.getJSONObject(0).getString("title"), web.getStringExtra("title"));
        footer(list, main.getString(R.string.more_news).toUpperCase()).performClick();
        assertEquals(news.length(), list.getCount() - 3 - list.getFooterViewsCount());

        // Before any swipe, the header opens the first card's security.
        item(list, 0).findViewById(R.id.header_cero).performClick();
        Intent stock = started();
        assertEquals(StockProfileActivity.class.getName(), stock.getComponent().getClassName());
        JSONObject card = objects("http://stockapp.example/api/v1/homecardsv2/").getJSONObject(0);
        assertEquals(card.getJSONObject("security").getInt("id"), stock.getIntExtra("id", -1));
        // swiped to the next card, the header opens the card it shows
        StockHeaderView2 header = (StockHeaderView2) item(list, 0);
        // Time is advanced before the swipe, and settle lets the page change complete, so the next
        // click reflects the new card.
        later(800);
        header.pager.viewPager.setCurrentItem(1);
        settle(main);
        header.findViewById(R.id.header_cero).performClick();
        card = objects("http://stockapp.example/api/v1/homecardsv2/").getJSONObject(1);
        assertEquals(card.getJSONObject("security").getInt("id"), started().getIntExtra("id", -1));

        JSONObject fund = objects("http://stockapp.example/api/v1/weeklyranking/").getJSONObject(2); // 0, 1: the index and the S&P 500
        View weekly = footer(list, null);
        // Selecting near the end and advancing time lets the funds pager create its pages before
        // its children are searched.
        list.setSelection(list.getCount() - 2);
        later(100);
        ViewPager funds = (ViewPager) weekly.findViewById(R.id.viewpager);
        for (int i = 0; i < funds.getChildCount(); i++) {
            TextView name = (TextView) funds.getChildAt(i).findViewById(R.id.billionaire_name);
            // The shown name is compared without its first three characters against the end of
            // manager_name; a shown name shorter than three characters would throw.
            if (fund.getString("manager_name").endsWith(name.getText().toString().substring(3))) funds.getChildAt(i).performClick();
        }
        Intent profile = started();
        assertEquals(BillionaireProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(fund.getInt("id"), profile.getIntExtra("id", -1));
        tap(funds, main.getString(R.string.ibln_index_name)); // the card the pager opens on
        later(10);
        assertTrue(shown(main) instanceof BillionIndexFragment);

        // The label is the resource string upper-cased, matching the button text that footer
        // compares.
        footer(list, main.getString(R.string.all_billionaires).toUpperCase()).performClick();
        later(10);
        assertTrue(shown(main) instanceof BillionaireListFragment);
    }

    @Test
    public void aFailedLoadOffersARetryAndAPullToRefreshThatLoadTheFeed() throws Exception {
        MainActivity main = main();
        // Row 1 is home; after retry or pull, its list again has its three headers.
        assertEquals(3, ((ListView) retried(main, 1).findViewById(R.id.home_fragment_list)).getHeaderViewsCount());
        View page = pulled(main, 1);
        assertEquals(3, ((ListView) page.findViewById(R.id.home_fragment_list)).getHeaderViewsCount());
        assertFalse(text(page), text(page).contains("Retry"));
    }

    private static View item(ListView list, int position) {
        // A fresh view is built each time with no view to reuse, so it reflects the adapter's
        // current data; positions count headers and footers.
        return list.getAdapter().getView(position, null, list);
    }

    /** The footer labelled {@code label}, or the weekly funds footer for null. */
    private static View footer(ListView list, String label) {
        // Footers occupy the last getFooterViewsCount positions; if none matches the label, an
        // AssertionError names the label.
        for (int i = list.getCount() - list.getFooterViewsCount(); i < list.getCount(); i++) {
            View v = item(list, i);
            if (label == null ? v instanceof WeeklyFundsView
                    : v instanceof MoreNewsFooterView && label.equals(((MoreNewsFooterView) v).button.getText().toString())) return v;
        }
        throw new AssertionError("no footer " + label);
    }
}
