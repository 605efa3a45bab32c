/*
 * Runs the regional sign-in path, where drawer row 15 opens SocialNetworkActivity instead of
 * SignActivity. One test taps each provider button in turn. It expects the screen to finish with
 * RESULT_OK, a username starting with the provider name and an underscore, and the user's push
 * topic. The other test goes through the Email screen for validation, password reset and sign-up,
 * then returns to the social screen, which must also finish with RESULT_OK.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialNetworkActivitySgTest {

    /** J30: drawer "login" (regional) → SocialNetworkActivity → Facebook / Twitter / LinkedIn → social_sign_up → login → signed in. */
    @Test
    public void eachSocialNetworkSignsIn() throws Exception {
        MainActivity main = main();
        Activity social = drawer(main, 15);
        String[] providers = {"facebook", "twitter", "linkedin"};
        int[] buttons = {R.id.facebook_button, R.id.twitter_button, R.id.linkedin_button};
        for (int i = 0; i < buttons.length; i++) {
            // Only the first provider's screen comes from the drawer; later passes open a fresh
            // SocialNetworkActivity because the previous one has finished.
            if (social == null) social = open(SocialNetworkActivity.class);
            assertTrue(social instanceof SocialNetworkActivity);
            social.findViewById(buttons[i]).performClick();
            StartApp.settle(social);
            assertTrue(social.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(social).getResultCode());
            assertTrue(prefs().getBoolean("signed_in", false));
            // The username prefix ties the account to the button pressed, for example twitter_ on
            // the second pass.
            assertTrue(UserSession.username.startsWith(providers[i] + "_"));
            assertTrue(subscribed("channel_" + prefs().getString("userid", null)));
            social = null;
        }
    }

    /** J29 (regional) + J31: "Email" → IblnAccountActivity: an empty form is refused, "forgot" → ResetPasswordActivity, sign-up → signed in. */
    @Test
    public void emailSignUpAndResetFromTheRegionalScreens() throws Exception {
        Activity social = drawer(main(), 15);
        Activity account = tap(social, "Email");
        assertTrue(account instanceof IblnAccountActivity);
        tap(account, "Submit");
        // An empty submit reports both problems in one toast, the e-mail error and then the
        // password error, separated by a newline.
        assertEquals(text(R.string.invalid_mail) + "\n" + text(R.string.passwd_not_null), ShadowToast.getTextOfLatestToast());

        account.findViewById(R.id.forgot_passwd).performClick();
        Activity reset = StartApp.settle(account);
        assertTrue(reset instanceof ResetPasswordActivity);
        ((EditText) reset.findViewById(R.id.mail_edit_text)).setText(account("pw0"));
        tap(reset, "Send");
        assertEquals(text(R.string.sent_mail), ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());

        String email = "t7-" + System.nanoTime() + "@mail.example";
        ((EditText) account.findViewById(R.id.mail_edit_text)).setText(email);
        ((EditText) account.findViewById(R.id.passwd_edit_text)).setText("pw1");
        tap(account, "Submit");
        assertTrue(account.isFinishing());
        assertEquals(email, UserSession.username);
        assertTrue(subscribed("channel_" + prefs().getString("userid", null)));
        // Going back from the finished account screen must make the social screen finish with
        // RESULT_OK too, passing the sign-in up to its caller.
        back(account, social);
        assertTrue(social.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(social).getResultCode());
    }
}
