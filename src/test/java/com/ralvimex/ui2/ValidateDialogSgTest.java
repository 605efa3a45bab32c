/*
 * Covers the broker account validation flow. Drawer row 16 opens ValidateDialog, which picks a
 * target by what is installed, keeps a random code in the random_cost preference, and hands that
 * code to the broker app. The broker app answers through a deep link carrying the code and a
 * client account, and a wrong code is refused. install registers packages and link handlers, while
 * prefs and the app's broadcast list show what each step left behind. The last test follows the
 * first-run prompt asking whether the user is a broker client.
 */
package com.ralvimex.ui2;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import com.ralvimex.R;
import com.ralvimex.StartApp;
import com.ralvimex.activities.CimbClientActivity;
import com.ralvimex.activities.MainActivity;
import com.ralvimex.activities.ValidateITradeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ValidateDialogSgTest {

    /** J34: drawer "validate account" → ValidateDialog: without the broker app or a store the code is dropped; with a store it opens the broker's store page; with the broker app it opens its deep link and keeps the code. */
    @Test
    public void validateAccountOpensTheBrokerAppWithAStoredCode() throws Exception {
        MainActivity main = main();
        // With neither the broker app nor a store installed, the click only shows a toast.
        row(main, 16).performClick();
        assertEquals(text(R.string.not_play_store), ShadowToast.getTextOfLatestToast());
        // The code is stored as an empty string, not left missing, since a missing key would
        // return the null default and fail.
        assertEquals("", prefs().getString("random_cost", null));

        // Registers a store package that handles the market scheme, so the dialog can fall back to
        // the broker's store page.
        install("com.android.vending", "market", null);
        row(main, 16).performClick();
        assertEquals("market://details?id=" + text(R.string.cimb_package), started().getDataString());

        // Once the broker app handles https links, the dialog opens its deep link instead of the
        // store.
        install(text(R.string.cimb_package), "https", "invest.example");
        row(main, 16).performClick();
        assertTrue(started().getDataString().startsWith(text(R.string.deep_link_path)));
        // A 32-character lowercase hex code is kept for the broker app to send back.
        assertTrue(prefs().getString("random_cost", "").matches("[0-9a-f]{32}"));
    }

    /** J34 return + J35: the broker app sends the code back → broker login in progress → re-login → END_LOGIN_CIMB ends it (no waiting dialog left); a wrong code is refused. */
    @Test
    public void brokerReturnRunsTheBrokerLoginWhileTheAppWaits() throws Exception {
        install(text(R.string.cimb_package), "https", "invest.example");
        MainActivity main = main();
        drawer(main, 15).findViewById(R.id.facebook_button).performClick();
        StartApp.settle(main);
        row(main, 16).performClick();
        // The started deep link is not checked here; only the code it left in the preferences is
        // used.
        started();
        String code = prefs().getString("random_cost", "");
        // A code with one extra character still opens MainActivity, but shows the wrong-code
        // toast.
        assertTrue(returnFromBroker(code + "x") instanceof MainActivity);
        assertEquals(text(R.string.error_random_code), ShadowToast.getTextOfLatestToast());

        assertTrue(returnFromBroker(code) instanceof MainActivity);
        // With the right code, no waiting dialog may still be showing and the in-progress flag
        // must be stored as false.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DoingCimbLoginDialog && d.isShowing()));
        assertFalse(prefs().getBoolean("is_doing_cimb_login", true));
        // The first broadcast carries the client account from the link, and the second reports a
        // successful login, so their order matters.
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        assertEquals("C123", sent.get(0).getStringExtra("client_account"));
        assertTrue(sent.get(1).getBooleanExtra("success_cimb_login", false));
    }

    /** The link the broker app opens to hand the verification code back. */
    private static Activity returnFromBroker(String code) throws Exception {
        // The code and client account are the two path segments after verifysuccess on the app's
        // own scheme.
        return open(link(new DeepLinkBuilder("").build("ralvimex://", "verifysuccess/" + code + "/C123")));
    }

    /** J35: the third open of MainActivity (no broker code, not answered, within the free days) asks "CIMB client?" (CimbClientActivity); "yes" opens the broker link; then every resume brings ValidateITradeActivity until "trial" is chosen. */
    @Test
    public void thirdOpenAsksCimbClientAndYesBringsValidateITradeOnEveryResumeUntilTrialIsChosen() throws Exception {
        install(text(R.string.cimb_package), "https", "invest.example");
        MainActivity main = main();
        // Two earlier opens, so the next open is the third.
        main();
        Activity ask = open(MainActivity.class);
        assertTrue(ask instanceof CimbClientActivity);
        // Yes yields the broker deep link and closes the prompt.
        assertTrue(tap(ask.getWindow().getDecorView(), "Yes").getDataString().startsWith(text(R.string.deep_link_path)));
        assertTrue(ask.isFinishing());

        // After a yes, a resume reached through drawer row 1 brings up ValidateITradeActivity.
        Activity validate = drawer(main, 1);
        assertTrue(validate instanceof ValidateITradeActivity);
        validate.findViewById(R.id.trial_button).performClick();
        assertTrue(validate.isFinishing());
        // Once trial is chosen, the same drawer step leaves MainActivity on top.
        assertSame(main, drawer(main, 1));
    }
}
