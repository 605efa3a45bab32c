/*
 * Exercises the e-mail sign-in, sign-up and reset screens reached from drawer row 15 while signed
 * out, against the test server. Success must finish SignActivity with RESULT_OK and store the user
 * in the signed_in and username prefs, in UserSession and in the user table. It must also
 * subscribe a push topic named after the stored userid. Failures show a toast and keep the screen
 * open. account() creates a server user first so sign-in and reset have a known address, and new
 * addresses include System.nanoTime so runs do not collide.
 */
package com.ralvimex.activities;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.ralvimex.R;
import com.ralvimex.StartApp;
import com.ralvimex.UserSession;
import com.ralvimex.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    /** J28: drawer "login" → SignActivity → sign-in form → server login; a wrong password is refused (401); no credentials in the log. */
    @Test
    public void signInFromTheDrawerStoresTheUserAndSubscribesItsTopic() throws Exception {
        String email = account("secret1");
        MainActivity main = main();
        Activity sign = drawer(main, 15);
        assertTrue(sign instanceof SignActivity);

        // A wrong password shows the sign-in error and leaves both the form open and the session
        // signed out, so the same activity is reused for the right password.
        signIn(sign, email, "wrong");
        assertEquals(text(R.string.error_sign_in), ShadowToast.getTextOfLatestToast());
        assertFalse(sign.isFinishing());
        assertFalse(UserSession.signedIn);

        signIn(sign, email, "secret1");
        assertEquals(text(R.string.sign_in_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(sign.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        assertTrue(prefs().getBoolean("signed_in", false));
        assertEquals(email, prefs().getString("username", null));
        assertEquals(email, UserSession.username);
        assertEquals(email, new DatabaseHelper(main, 1).getUser()[0]);
        // The topic is built from the userid pref, so this also checks that the id was stored.
        assertTrue(subscribed("channel_" + prefs().getString("userid", null)));
        // No log message may contain an HTTP Basic authorization value, which would carry the
        // encoded credentials.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) assertFalse(log.msg, log.msg.contains("Basic "));

        back(sign, main);
        // Returning to MainActivity relabels row 15 as log out.
        assertEquals(text(R.string.log_out), main.menuTitles[14]);
    }

    /** J29: the sign-up form → createuser → signed in; an invalid e-mail is refused, a taken e-mail with another password is refused. */
    @Test
    public void signUpCreatesTheAccountAndSignsIn() throws Exception {
        MainActivity main = main();
        Activity sign = drawer(main, 15);
        signUp(sign, "not-an-email", "pw1");
        assertEquals(text(R.string.invalid_mail), ShadowToast.getTextOfLatestToast());

        String email = "t7-" + System.nanoTime() + "@mail.example";
        signUp(sign, email, "pw1");
        assertTrue(sign.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        assertTrue(prefs().getBoolean("signed_in", false));
        assertEquals(email, new DatabaseHelper(main, 1).getUser()[0]);
        assertTrue(subscribed("channel_" + prefs().getString("userid", null)));

        // A second SignActivity, opened directly, tries the now-taken address with a different
        // password; it must be refused and stay open.
        Activity again = open(SignActivity.class);
        signUp(again, email, "other");
        assertEquals(text(R.string.user_error_created), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    /** J31: the sign-in form's "forgot" link → ResetInterPasswordActivity → resetpass: known, unknown and invalid e-mail. */
    @Test
    public void resetPasswordAnswersKnownUnknownAndInvalidAddresses() throws Exception {
        String known = account("pw1");
        Activity sign = drawer(main(), 15);
        // One address with an account, one well-formed but unknown, and one that is not an e-mail.
        // Each must show its own toast and still close the reset screen.
        String[][] cases = {{known, text(R.string.sent_mail)},
                {"nobody-" + System.nanoTime() + "@mail.example", text(R.string.error_reset)}, {"nobody", text(R.string.invalid_mail)}};
        for (String[] c : cases) {
            // The view with this id inside container_view2 opens the reset screen, and settle
            // returns the activity brought to the front.
            sign.findViewById(R.id.container_view2).findViewById(R.id.sign_in_button).performClick();
            Activity reset = StartApp.settle(sign);
            assertTrue(reset instanceof ResetInterPasswordActivity);
            ((EditText) reset.findViewById(R.id.mail_edit_text)).setText(c[0]);
            tap(reset, "Send");
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertTrue(reset.isFinishing());
        }
    }
}
