/*
 * Feeds deep-link intents to the app and checks where each one lands. Stock links open
 * StockProfileActivity. The start link opens MainActivity. Verify-success links either broadcast a
 * successful broker login or fall back to MainActivity with an error toast. Stock links go through
 * open() or StartApp.launch, while the startapp and bad-verify cases build FromAppActivity
 * directly and read the next started intent. Both verify cases need UserSession to hold the code
 * set with setRandomCost before the link arrives.
 */
package com.ralvimex.activities;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralvimex.R;
import com.ralvimex.StartApp;
import com.ralvimex.UserSession;
import com.ralvimex.ui2.DeepLinkBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stockapp.StockAppServer;

/** J36 deep links into the app: ralvimex://startapp, ralvimex://stock/TICKER:EXCHANGE, the broker's verify-success link. */
@RunWith(RobolectricTestRunner.class)
public class FromAppActivityTest {

    @Test
    public void stockLinkSearchesTickerThenOpensProfile() throws Exception {
        // A ticker the server knows resolves to its id, 101. An unknown one still opens the
        // profile, carrying the ticker and exchange split at the colon instead of an id.
        Activity known = open(link("ralvimex://stock/NVLX:NASDAQ"));
        assertTrue(known instanceof StockProfileActivity);
        assertEquals(101, known.getIntent().getIntExtra("id", 0));
        Activity unknown = open(link("ralvimex://stock/QQZX:NYSE"));
        assertTrue(unknown instanceof StockProfileActivity);
        assertEquals("QQZX", unknown.getIntent().getStringExtra("ticker"));
        assertEquals("NYSE", unknown.getIntent().getStringExtra("stock_exchange"));
    }

    @Test
    public void stockLinkWithoutExchangeOrWithoutNetworkStillOpensTheProfile() throws Exception {
        // With no exchange after a colon, the ticker alone is enough to find id 101.
        Activity bare = open(link("ralvimex://stock/NVLX"));
        assertTrue(bare instanceof StockProfileActivity);
        assertEquals(101, bare.getIntent().getIntExtra("id", 0));
        // While offline the search cannot run, so the profile receives the raw ticker and
        // exchange. At the end the test server is started and the JVM pointed at it again so later
        // tests can reach it.
        offline();
        Activity front = StartApp.launch(link("ralvimex://stock/NVLX:NASDAQ"));
        assertTrue(front instanceof StockProfileActivity);
        assertEquals("NVLX", front.getIntent().getStringExtra("ticker"));
        assertEquals("NASDAQ", front.getIntent().getStringExtra("stock_exchange"));
        StockAppServer.startAndPointJvm();
    }

    @Test
    public void startappLinkAndBadVerifyLinkOpenMain() {
        Robolectric.buildActivity(FromAppActivity.class, link("ralvimex://startapp")).create();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());

        UserSession.setRandomCost("a1b2c3");
        // The stored code differs from the one in the link, so the link is refused: MainActivity
        // still opens, the random-code error toast shows and no broadcast is sent.
        Robolectric.buildActivity(FromAppActivity.class,
                link(new DeepLinkBuilder("").build("ralvimex://", "verifysuccess/zzzzzz/ACC-77"))).create();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(app().getString(R.string.error_random_code), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void verifySuccessLinkLogsInAgainThroughReceiver() throws Exception {
        // The launcher is opened and a user signed up first, so the verify link arrives while a
        // session exists.
        open(launcher());
        signUp();
        // ValidateDialog stores the code it sends to the broker app; the broker's answer link carries it back.
        UserSession.setRandomCost("a1b2c3");
        Activity front = open(link(new DeepLinkBuilder("").build("ralvimex://", "verifysuccess/a1b2c3/ACC-77")));

        assertTrue(front instanceof MainActivity);
        Intent verified = null, ended = null;
        // Both broadcasts are picked out by action from everything the app sent. The verify one
        // must carry the account from the link's last segment and be limited to this app's
        // package. The end-login one must report success.
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            if ("com.ralvimex.android.VERIFY_SUCCESS_FROM_CIMB".equals(sent.getAction())) verified = sent;
            if ("com.ralvimex.android.END_LOGIN_CIMB".equals(sent.getAction())) ended = sent;
        }
        assertEquals("ACC-77", verified.getStringExtra("client_account"));
        assertEquals(app().getPackageName(), verified.getPackage());
        assertTrue(ended.getBooleanExtra("success_cimb_login", false));
        // The session's in-progress login flag must be cleared once the login has ended.
        assertFalse(UserSession.isDoingCimbLogin);
    }
}
