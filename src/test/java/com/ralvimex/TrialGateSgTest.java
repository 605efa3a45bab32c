/*
 * Exercises the regional free-trial gate by rewriting the stored start time in prefs instead of
 * waiting. daysPass moves date_start_using_free_days back, and each drawer visit acts on the new
 * age. The first test walks through warn, block and unblock using drawer rows, real touch events
 * and sign-in; the second checks the invest-now button before and after expiry. touch sends raw
 * down and up events so that any view covering the target receives the tap first, which
 * performClick would skip.
 */
package com.ralvimex;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.ralvimex.activities.MainActivity;
import com.ralvimex.activities.StockProfileActivity;
import com.ralvimex.ui2.LoginDialog;
import com.ralvimex.ui2.TrialExpireDialog;
import com.ralvimex.views.InvestNowButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stockapp.StockAppServer;

@RunWith(RobolectricTestRunner.class)
public class TrialGateSgTest {

    /**
     * One day in milliseconds; it is a long so the product in daysPass is computed in long.
     */
    private static final long DAY = 86400000L;

    /** Time passes for the free-days clock the app started (its stored start moves back). */
    private static void daysPass(long start, int days) {
        // For 31 days, 31 * 86400000 = 2678400000, which is beyond int range, so the long DAY
        // keeps it right.
        prefs().edit().putLong("date_start_using_free_days", start - days * DAY).commit();
    }

    /** J33: the clock starts on first use; days 15-30 warn once; after day 30 a gated page is covered and the open pages take no taps, until a sign-in whose account has a trial (granted only by the server). */
    @Test
    public void expiredTrialBlocksUntilSignInWithTrial() throws Exception {
        MainActivity main = main();
        long start = prefs().getLong("date_start_using_free_days", -1);
        // A default of -1 becomes a positive time only if the first start recorded one.
        assertTrue(start > 0);
        View overlay = main.findViewById(R.id.rl1);
        drawer(main, 3);
        assertEquals(View.GONE, overlay.getVisibility());

        daysPass(start, 20);
        drawer(main, 3);
        // At day 20 the gated page shows the warning dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof TrialExpireDialog);
        ShadowDialog.getLatestDialog().dismiss();
        drawer(main, 3);
        // The next visit shows no new dialog, so the latest one is still the dismissed warning.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, overlay.getVisibility());

        // At day 31 the overlay covers the gated page, with the validate button shown.
        daysPass(start, 31);
        drawer(main, 3);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_validate).getVisibility());

        drawer(main, 1);
        touch(main.findViewById(R.id.header_cero));
        // A touch on another page's header starts nothing, because the expired state swallows
        // taps.
        assertNull(started());

        drawer(main, 15).findViewById(R.id.facebook_button).performClick();
        StartApp.settle(main);
        // A sign-in whose account has no trial leaves the gate closed.
        assertTrue(UserSession.signedIn && !UserSession.trialAvailable);
        drawer(main, 3);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // The trial is granted on the server only. Logging out and signing in again makes the app
        // read it back.
        assertTrue(StockAppServer.grantTrial(UserSession.username));
        drawer(main, 15); // log out
        drawer(main, 15).findViewById(R.id.facebook_button).performClick();
        StartApp.settle(main);
        assertTrue(UserSession.signedIn && UserSession.trialAvailable);
        drawer(main, 3);
        assertEquals(View.GONE, overlay.getVisibility());
        drawer(main, 1);
        touch(main.findViewById(R.id.header_cero));
        // With the trial open, the same touch starts the stock profile.
        assertEquals(StockProfileActivity.class.getName(), started().getComponent().getClassName());
    }

    /** A finger's tap at the middle of {@code view}, sent through its window as Android sends it. */
    private static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The middle of the view in window coordinates, matching where the root view dispatches
        // events.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        // The down event is at time 0 and the up at 10 ms, at the same point, so together they
        // make a single tap.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Android posts the click that follows ACTION_UP, so later(0) runs it before the test
        // checks the result.
        later(0);
    }

    /** J37 (regional): "invest now" shows the disclaimer, then opens the broker deep link; once the trial is over it asks to log in (LoginDialog). */
    @Test
    public void investNowNeedsTheDisclaimerAndAnOpenTrial() throws Exception {
        MainActivity main = main();
        View invest = all(main.getWindow().getDecorView(), InvestNowButton.class).get(0).findViewById(R.id.button_background);
        invest.performClick();
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) disclaimer.findViewById(R.id.checkbox)).setChecked(true);
        disclaimer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        later(0);
        // Accepting with the box checked stores "1" under invest_now_disclaimer.
        assertEquals("1", prefs().getString("invest_now_disclaimer", ""));
        // The started intent's data must begin with the deep_link_path string.
        assertTrue(started().getDataString().startsWith(text(R.string.deep_link_path)));

        daysPass(prefs().getLong("date_start_using_free_days", -1), 31);
        // The same button, after expiry, shows LoginDialog and starts nothing.
        invest.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(started());
    }
}
