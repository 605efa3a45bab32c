/*
 * Checks the stocks screen behind drawer row 9: seven titled sections in a fixed order, each with
 * a VIEW ALL label, opportunities that open a stock profile, and the full list behind VIEW ALL.
 * One test pulls the serialized ObjectStategieSimple out of a VIEW ALL intent, trims every list to
 * two entries, and rebuilds each MarketMoversView section straight from it. The last test goes
 * through a failed load and its retry.
 */
package com.ralvimex.fragments;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvimex.R;
import com.ralvimex.activities.MainActivity;
import com.ralvimex.activities.MoreStrategiesAtivity;
import com.ralvimex.model.ObjectStategieSimple;
import com.ralvimex.views.MarketMoversView;
import com.ralvimex.views.TopOpportunityView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StocksFragmentTest {

    /** J22: drawer row 9 shows the seven sections; an opportunity opens its stock; its VIEW ALL lists every opportunity, which open the same stock. */
    @Test
    public void sectionsOpenStocksAndViewAllListsTheSection() throws Exception {
        View stocks = drawer(main(), 9).findViewById(R.id.main_content);
        String shown = text(stocks);
        // split drops only empty trailing pieces, and the newline after the last VIEW ALL is kept
        // as a piece. So eight pieces means exactly seven VIEW ALL labels, one per section.
        assertTrue(shown, shown.matches("(?s)DAILY GAINERS\n.*DAILY LOSERS\n.*POSSIBLE OPPORTUNITIES\n.*TOP HOLDINGS\n.*"
                + "RECENT BUYS\n.*RECENT SELLS\n.*LONG TERM BULLISH\n.*VIEW ALL\n") && shown.split("VIEW ALL").length == 8);
        TopOpportunityView first = all(stocks, TopOpportunityView.class).get(0);
        // The ticker text is both the label to tap and the prefix the profile's action bar title
        // must start with.
        String ticker = ((TextView) first.findViewById(R.id.ticker_name)).getText().toString();
        Activity profile = open(tap(first, ticker));
        assertTrue(String.valueOf(((AppCompatActivity) profile).getSupportActionBar().getTitle()).startsWith(ticker + " "));
        // The id the profile was opened with, or 0 if the extra is missing. It is compared below
        // with the same ticker's row in the full list.
        int id = profile.getIntent().getIntExtra("id", 0);

        // Index 2 is the third VIEW ALL, which belongs to the third section, the opportunities.
        Activity more = open(tap(stocks, "VIEW ALL", 2));
        assertTrue(more instanceof MoreStrategiesAtivity);
        assertEquals("TOP OPPORTUNITIES", ((AppCompatActivity) more).getSupportActionBar().getTitle());
        // tap returns the intent the tapped row would start, so the full list must point at the
        // same stock id.
        assertEquals(id, tap(more.getWindow().getDecorView(), ticker).getIntExtra("id", 0));
    }

    /** A section whose list holds fewer than four entries shows the entries it has. */
    @Test
    public void sectionsWithFewerThanFourEntriesShowWhatTheyHave() throws Exception {
        MainActivity main = main();
        View stocks = drawer(main, 9).findViewById(R.id.main_content);
        // A VIEW ALL intent carries every section's list in the object extra, so the first one is
        // enough to get them all.
        ObjectStategieSimple lists = (ObjectStategieSimple) tap(stocks, "VIEW ALL").getSerializableExtra("object");
        lists.setDailyGainers(two(lists.getDailyGainers()));
        lists.setDailyLosers(two(lists.getDailyLosers()));
        lists.setTopOpportunities(two(lists.getTopOpportunities()));
        lists.setTopHoldings(two(lists.getTopHoldings()));
        lists.setRecentBuys(two(lists.getRecentBuys()));
        lists.setRecentSells(two(lists.getRecentSells()));
        lists.setStrategyltbs(two(lists.getStrategyltbs()));
        // Section index i maps to rows[i], the container that section's entries are added to.
        int[] rows = {R.id.add_view, R.id.add_view_one, R.id.add_view_two, R.id.add_view_three, R.id.add_view_four, R.id.add_view_five, R.id.add_view_six};
        for (int section = 0; section < rows.length; section++) {
            // Each view is built from the trimmed lists for one section index, so no network load
            // is involved.
            MarketMoversView movers = new MarketMoversView(shown(main), main, lists, section);
            assertEquals("section " + section, 2, ((ViewGroup) movers.findViewById(rows[section])).getChildCount());
        }
    }

    private static <T> ArrayList<T> two(ArrayList<T> list) {
        // Copies the first two entries. subList throws if a section has fewer than two.
        return new ArrayList<>(list.subList(0, 2));
    }

    @Test
    public void aFailedSectionOffersARetryThatLoadsEverySectionOnce() throws Exception {
        String shown = text(retried(main(), 9));
        // After the retry, all seven sections show once each and no Retry label is left.
        assertTrue(shown, shown.startsWith("DAILY GAINERS\n") && shown.split("VIEW ALL").length == 8 && !shown.contains("Retry"));
    }
}
