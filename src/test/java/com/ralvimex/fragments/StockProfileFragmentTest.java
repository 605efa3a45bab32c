/*
 * Drives StockProfileActivity under Robolectric and reads the whole screen as one
 * newline-separated string, which the assertions match by prefix, substring or dotall regex. A
 * profile opens either by numeric id or by ticker plus exchange. Both paths are checked for a
 * loaded quote, for an unknown ticker's empty state, for a retry after a failed load, and for
 * teardown while a lookup is still held open. The chart's data is read from LineChartStock's
 * private prices field. The last test moves the served market day through a system property that
 * must be cleared afterwards.
 */
package com.ralvimex.fragments;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ralvimex.R;
import com.ralvimex.StartApp;
import com.ralvimex.activities.StockProfileActivity;
import com.ralvimex.views.LineChartStock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.net.Socket;
import java.time.LocalDate;

import stockapp.StockAppServer;

@RunWith(RobolectricTestRunner.class)
public class StockProfileFragmentTest {

    /**
     * Each call builds a fresh intent, so extras put on one profile never carry over to the next.
     */
    private static Intent profile() {
        return new Intent(app(), StockProfileActivity.class);
    }

    @Test
    public void byIdShowsHeaderCardsFundsNewsAndPeriodButtonReloadsChart() throws Exception {
        Activity profile = open(profile().putExtra("id", 101));
        // The number of points on the default chart. It is kept so the end of the test can check
        // that a second stock still opens on this period after the period button was pressed here.
        int threeYears = charted(profile).length;
        String shown = text(profile.getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("NVLX Novalux Systems Inc\n"));
        // The price needs a dollar sign and exactly two decimals, with thousands commas allowed
        // (for example $1,234.50). The daily return may carry a minus sign.
        assertTrue(shown, shown.matches("(?s).*\nPrice\n\\$[\\d,]+\\.\\d\\d\nDaily return\n-?[\\d.]+%\n.*"));
        assertTrue(shown, shown.contains("HARRIET VANCE\nHarriet Vance raised the stake in Novalux Systems Inc"));
        assertTrue(shown, shown.contains("BILLIONAIRE\n") && shown.contains("Vance\nSakamoto\nLindqvist\n"));
        assertTrue(shown, shown.contains("Related news\n") && shown.matches("(?s).*\nNovalux raises its full-year outlook as data-centre orders grow\n[A-Z][a-z]+ \\d{1,2}, \\d{4}\n.*"));
        assertTrue(shown, shown.contains("Fundamentals\nP/E\n31.2\n") && shown.contains("About\nNovalux Systems designs"));
        // This button changes the chart period. Settling lets the reload finish before the text is
        // read again, and the header then reports a one-week performance.
        profile.findViewById(R.id.onew_stock_button).performClick();
        StartApp.settle(profile);
        shown = text(profile.getWindow().getDecorView());
        assertTrue(shown, shown.matches("(?s).*\n1 week performance\n-?[\\d.]+%\n.*"));
        // the next stock opens on its 3-year chart, the period its buttons show
        assertEquals(threeYears, charted(open(profile().putExtra("id", 102))).length);
    }

    /** The prices the stock chart of {@code screen} draws. */
    private static float[] charted(Activity screen) {
        // LineChartStock keeps its points in a private field, so reflection reads them. get(0)
        // relies on the stock chart being the first LineChartStock in the view tree.
        return ReflectionHelpers.getField(all(screen.getWindow().getDecorView(), LineChartStock.class).get(0), "prices");
    }

    @Test
    public void byTickerShowsQuoteOrEmptyStateForUnknownTicker() throws Exception {
        // Opening by ticker needs the exchange extra as well, and no id is given.
        Activity profile = open(profile().putExtra("ticker", "OSPR").putExtra("stock_exchange", "NASDAQ"));
        String shown = text(profile.getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("OSPR Ospray Aerial Robotics\n"));
        assertTrue(shown, shown.matches("(?s).*\nPrice\n\\$[\\d,]+\\.\\d\\d\nDaily return\n.*"));
        assertTrue(shown, shown.contains("Related news\n") && shown.contains("Ospray Aerial Robotics signs a pipeline-inspection deal"));
        // A stock without a P/E shows N/A, followed directly by the Volume row.
        assertTrue(shown, shown.contains("Fundamentals\nP/E\nN/A\nVolume\n"));
        // An unknown ticker still uses the ticker as the header, then shows a No data state that
        // keeps the Invest button.
        shown = text(open(profile().putExtra("ticker", "ZZZQ").putExtra("stock_exchange", "NYSE")).getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("ZZZQ\n") && shown.contains("No data\nInvest\n"));
    }

    @Test
    public void aProfileThatFailsToLoadOffersARetryThatLoadsIt() throws Exception {
        // The same retry path runs for both ways of opening a profile. The expected header is
        // chosen by whether the intent carries an id.
        for (Intent sent : new Intent[]{profile().putExtra("id", 101), profile().putExtra("ticker", "OSPR").putExtra("stock_exchange", "NASDAQ")}) {
            String shown = text(retried(sent).getWindow().getDecorView());
            assertTrue(shown, shown.startsWith(sent.hasExtra("id") ? "NVLX Novalux Systems Inc\n" : "OSPR Ospray Aerial Robotics\n"));
        }
    }

    @Test
    public void leavingBeforeAnUnknownTickerIsLookedUp() throws Exception {
        // The controller is built by hand rather than through open(), so each lifecycle step can
        // be driven separately.
        ActivityController<StockProfileActivity> screen = Robolectric.buildActivity(StockProfileActivity.class,
                profile().putExtra("ticker", "ZZZQ").putExtra("stock_exchange", "NYSE"));
        // hold runs setup while the lookup's connection is kept from answering, and returns that
        // socket so the answer can be released later.
        Socket lookup = hold(screen::setup);
        // The screen is torn down while its lookup is still unanswered.
        screen.pause().stop().destroy();
        letThrough(lookup);
        // There is no assertion: the test passes if releasing the late answer and settling after
        // destroy throw nothing.
        StartApp.settle(screen.get());
    }

    @Test
    public void byTickerKeepsTheMinusOfADailyFall() throws Exception {
        // Starts the local server and points the JVM at it, so served() and the activity read the
        // same market data.
        StockAppServer.startAndPointJvm();
        String change = "+";
        try {
            // the market as it stood on the latest day this stock fell
            for (int back = 0; change.startsWith("+"); back++) {
                System.setProperty("stockapp.today", LocalDate.now().minusDays(back).toString());
                change = served("http://stockapp.example/api/v1/yahoosecurityresource/?ticker=OSPR").getJSONObject("objects").getString("PercentChange");
            }
            // The profile opens only after the property has settled on the falling day, so it must
            // show that same change.
            String shown = text(open(profile().putExtra("ticker", "OSPR").putExtra("stock_exchange", "NASDAQ")).getWindow().getDecorView());
            // The whole served string, minus sign included, must appear after Daily return.
            assertTrue(change + " in\n" + shown, shown.contains("\nDaily return\n" + change + "\n"));
        } finally {
            // Cleared in finally so later tests see the real date even when an assertion fails.
            System.clearProperty("stockapp.today");
        }
    }
}
