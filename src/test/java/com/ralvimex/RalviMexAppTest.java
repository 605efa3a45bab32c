/*
 * Checks RalviMexApp's start work twice in one test. The first pass is the Application as
 * Robolectric created it, with no stored user. Then a user is saved through DatabaseHelper and
 * onCreate is called again by hand. The second pass must read that user back into Globals and
 * UserSession.
 */
package com.ralvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvimex.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Application's own start work: stored user from the DB into Globals and UserSession, Intercom, tracker. */
@RunWith(RobolectricTestRunner.class)
public class RalviMexAppTest {

    @Test
    public void startsWithoutAndWithStoredUser() {
        RalviMexApp app = (RalviMexApp) RuntimeEnvironment.getApplication();
        // The OR fails if either flag is already set before any user is stored.
        assertFalse(Globals.isLogged || UserSession.signedIn);
        assertNull(UserSession.username);
        assertNotNull(app.getTracker(RalviMexApp.TrackerName.APP_TRACKER));
        assertEquals(app, RalviMexApp.getAppContext());

        // The app's sign-in stores the user in its DB; the next start of the process reads it back.
        new DatabaseHelper(app, 1).saveUser("ann@example.com", "secret1");
        // The same Application instance runs onCreate again and rereads the DB.
        app.onCreate();
        assertTrue(Globals.isLogged && UserSession.signedIn);
        assertEquals("ann@example.com", UserSession.username);
        assertEquals("secret1", UserSession.password);
    }
}
