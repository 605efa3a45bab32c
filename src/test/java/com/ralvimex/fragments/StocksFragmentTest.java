package com.ralvimex.fragments;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ralvimex.R;
import com.ralvimex.activities.MoreStrategiesAtivity;
import com.ralvimex.views.TopOpportunityView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StocksFragmentTest {

    /** J22: drawer row 9 shows the seven sections; an opportunity opens its stock; its VIEW ALL lists every opportunity, which open the same stock. */
    @Test
    public void sectionsOpenStocksAndViewAllListsTheSection() throws Exception {
        View stocks = drawer(main(), 9).findViewById(R.id.main_content);
        String shown = text(stocks);
        assertTrue(shown, shown.matches("(?s)DAILY GAINERS\n.*DAILY LOSERS\n.*POSSIBLE OPPORTUNITIES\n.*TOP HOLDINGS\n.*"
                + "RECENT BUYS\n.*RECENT SELLS\n.*LONG TERM BULLISH\n.*VIEW ALL\n") && shown.split("VIEW ALL").length == 8);
        TopOpportunityView first = all(stocks, TopOpportunityView.class).get(0);
        String ticker = ((TextView) first.findViewById(R.id.ticker_name)).getText().toString();
        Activity profile = open(tap(first, ticker));
        assertTrue(String.valueOf(((AppCompatActivity) profile).getSupportActionBar().getTitle()).startsWith(ticker + " "));
        int id = profile.getIntent().getIntExtra("id", 0);

        Activity more = open(tap(stocks, "VIEW ALL", 2));
        assertTrue(more instanceof MoreStrategiesAtivity);
        assertEquals("TOP OPPORTUNITIES", ((AppCompatActivity) more).getSupportActionBar().getTitle());
        assertEquals(id, tap(more.getWindow().getDecorView(), ticker).getIntExtra("id", 0));
    }

    @Test
    public void aFailedSectionOffersARetryThatLoadsEverySectionOnce() throws Exception {
        String shown = text(retried(main(), 9));
        assertTrue(shown, shown.startsWith("DAILY GAINERS\n") && shown.split("VIEW ALL").length == 8 && !shown.contains("Retry"));
    }
}
