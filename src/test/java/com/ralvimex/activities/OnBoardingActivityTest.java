/*
 * Starts the app from its launcher intent under different stored states and checks where it goes.
 * A first start shows onboarding, a start after the Boarding prefs hold is = "1" shows
 * MainActivity, and push extras choose a specific screen. The onboarding flag is read through
 * boardingDone(); skip and the last page write it. The page-walking test draws frames and advances
 * the clock after each tap so the ViewPager's slide finishes. Only then does page() look up the
 * current child by its left offset.
 */
package com.ralvimex.activities;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ralvimex.R;
import com.ralvimex.StartApp;
import com.ralvimex.model.FirebaseTopics;
import com.ralvimex.net.ApiRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1 start-up routing, J2 onboarding pages, J3 a tapped push payload given to the launcher. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {

    /**
     * Returns the stored flag, or the empty default when it was never written.
     */
    private String boardingDone() {
        return app().getSharedPreferences("Boarding", 0).getString("is", "");
    }

    @Test
    public void firstStartSubscribesTopicsAndShowsOnboarding() throws Exception {
        Activity a = open(launcher());
        // A first start records status 1 in the FIREBASE prefs. The topics held for this device's
        // token are then fetched to check the defaults: recent transactions, news and weekly
        // performance on, daily gainer and loser off.
        assertEquals(1, app().getSharedPreferences("FIREBASE", 0).getInt("STATUS", 0));
        Got<FirebaseTopics> held = new Got<>();
        ApiRequests.loadFirebaseTopics(a, FirebaseInstanceId.getInstance().getToken(), a.getString(R.string.firebase_apikey), held);
        // settle lets the request finish and its callback fill held before held.data is read.
        StartApp.settle(a);
        assertTrue(held.data.isRecentTransactionAlert() && held.data.isNewsAlert() && held.data.isWeeklyPerformanceAlert());
        assertFalse(held.data.isDailyGainerAlert() || held.data.isDailyLoserAlert());
        assertTrue(a instanceof OnBoardingActivity);
        assertTrue(text(a.getWindow().getDecorView()).contains(a.getString(R.string.search_and_discover)));
    }

    @Test
    public void startWithOnboardingDoneOpensHomeFeedFromServer() throws Exception {
        app().getSharedPreferences("Boarding", 0).edit().putString("is", "1").commit();
        Activity a = open(launcher());
        assertTrue(a instanceof MainActivity);
        String home = text(a.getWindow().getDecorView());
        // The home content comes from the test server, so finding a ticker and its company name in
        // the window's text shows the feed was loaded and bound.
        assertTrue(home, home.contains("NVLX") && home.contains("Novalux Systems Inc"));
    }

    @Test
    public void skipMarksOnboardingDoneAndOpensMain() throws Exception {
        Activity a = open(launcher());
        a.findViewById(R.id.skip_press).performClick();
        assertEquals("1", boardingDone());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void nextWalksFourPagesLastStoresFlagGetStartedOpensMain() throws Exception {
        Activity a = open(launcher());
        ViewPager pager = a.findViewById(R.id.on_boarding_viewpager);
        // A bitmap the size of the pager gives the decor view a canvas to draw into on each frame
        // of the slide.
        Canvas screen = new Canvas(Bitmap.createBitmap(pager.getWidth(), pager.getHeight(), Bitmap.Config.ARGB_8888));
        int[] titles = {R.string.search_and_discover, R.string.my_portfolios, R.string.custom_alerts, R.string.ralvimex_index};
        for (int title : titles) {
            assertEquals(a.getString(title), ((TextView) page(pager).findViewById(R.id.text_to_show)).getText().toString());
            // The flag is already written when the last page is shown, before get-started is
            // pressed, so it is empty on the first three pages only.
            assertEquals(title == R.string.ralvimex_index ? "1" : "", boardingDone());
            a.findViewById(R.id.next_press).performClick();
            for (int frame = 0; frame < 12; frame++) { // the frames Android draws while the page slides
                a.getWindow().getDecorView().draw(screen);
                later(60);
            }
        }
        // Four taps on next leave the pager on its last page, index 3, and none of them starts
        // MainActivity; only get-started does.
        assertEquals(3, pager.getCurrentItem());
        assertNull(started());
        page(pager).findViewById(R.id.get_started).performClick();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    private static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Children are matched by layout position rather than child index: the current page
            // sits at currentItem times the pager width, so page 2 of a 480-pixel pager has left
            // 960.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) return pager.getChildAt(i);
        }
        // Returns null when no child sits at that offset.
        return null;
    }

    @Test
    public void pushPayloadOpensTheStockItNames() throws Exception {
        Activity a = open(launcher().putExtra("security_id", "101").putExtra("content", "NVLX news"));
        assertTrue(a instanceof StockProfileActivity);
        assertEquals(101, a.getIntent().getIntExtra("id", 0));
        // The action bar title is the ticker and the company name joined by a space.
        assertEquals("NVLX Novalux Systems Inc", ((StockProfileActivity) a).getSupportActionBar().getTitle().toString());
    }

    @Test
    public void pushPayloadKeysRouteInTheirOrder() {
        // Each route is a push key, its value and the activity expected; a content-only payload
        // must start nothing.
        Object[][] routes = {
                {"fund_id", "3", BillionaireProfileActivity.class},
                {"go_to_billion", "1", IndexViewActivity.class},
                {"url_promotion", "https://stockapp.example/promo", WebNewsActivity.class},
                {"recent_transaction", "1", RecentViewActivity.class},
                {"content", "text only", null}};
        for (Object[] route : routes) {
            Intent push = launcher().putExtra((String) route[0], (String) route[1]);
            // fund_id comes before security_id
            if (route[0].equals("fund_id")) push.putExtra("security_id", "101");
            Robolectric.buildActivity(OnBoardingActivity.class, push).create();
            Intent next = started();
            // Compares class names, with null meaning no started activity on either side.
            assertEquals(route[2] == null ? null : ((Class<?>) route[2]).getName(), next == null ? null : next.getComponent().getClassName());
            // Only the fund and URL routes pass their value on: the fund id as the int extra id
            // and the URL as the string extra url. The other two routes are not checked for a
            // value.
            if (next != null && !route[0].equals("recent_transaction") && !route[0].equals("go_to_billion")) {
                assertEquals(route[1], route[0].equals("fund_id") ? "" + next.getIntExtra("id", 0) : next.getStringExtra("url"));
            }
        }
    }
}
