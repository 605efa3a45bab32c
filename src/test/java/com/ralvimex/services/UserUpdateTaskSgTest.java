/*
 * Runs MainActivity's daily UserUpdateTask by moving the scheduler forward one day, and checks
 * that only a signed-in user's run sets the need_update preference.
 */
package com.ralvimex.services;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvimex.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J38: MainActivity of a regional build schedules UserUpdateTask daily; a run flags a signed-in user for update. */
@RunWith(RobolectricTestRunner.class)
public class UserUpdateTaskSgTest {

    @Test
    public void dailyRunMarksOnlySignedInUserAsNeedingUpdate() throws Exception {
        main();
        // 86400000 ms is one day, long enough for the daily task to run once.
        later(86400000L);
        assertFalse(prefs().getBoolean("need_update", false));

        signUp();
        // With a default of true, this passes only if sign-up stored need_update as false, so the
        // later true must come from the task.
        assertTrue(UserSession.signedIn && !prefs().getBoolean("need_update", true));
        later(86400000L);
        assertTrue(prefs().getBoolean("need_update", false));
    }
}
