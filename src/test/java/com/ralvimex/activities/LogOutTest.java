/*
 * Signs a user in from drawer row 15, then taps the same row again to log out. It checks every
 * place the session lived: the user table, the shared prefs, the UserSession statics and the
 * push-topic subscription.
 */
package com.ralvimex.activities;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.*;

import com.ralvimex.R;
import com.ralvimex.UserSession;
import com.ralvimex.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogOutTest {

    /** J32: drawer "log out" forgets the user (DB, prefs, session), drops its push topic, and the row signs in again. */
    @Test
    public void logOutFromTheDrawerForgetsTheUser() throws Exception {
        String email = account("pw1");
        MainActivity main = main();
        signIn(drawer(main, 15), email, "pw1");
        // The topic name is captured while signed in, because the same name must be unsubscribed
        // after log-out.
        String channel = "channel_" + UserSession.userId;
        assertTrue(subscribed(channel));

        drawer(main, 15);
        assertEquals(text(R.string.you_have_been_signed_out), ShadowToast.getTextOfLatestToast());
        assertNull(new DatabaseHelper(main, 1).getUser()[0]);
        assertFalse(prefs().getBoolean("signed_in", true));
        assertNull(prefs().getString("username", null));
        assertFalse(UserSession.signedIn);
        assertNull(UserSession.password);
        assertFalse(subscribed(channel));
        assertEquals(text(R.string.login_label), main.menuTitles[14]);
        // After log-out the row is gated again, so tapping it brings SignActivity to the front.
        assertTrue(drawer(main, 15) instanceof SignActivity);
    }
}
