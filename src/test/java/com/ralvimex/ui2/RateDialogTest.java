/*
 * Checks MainActivity's start-up dialogs. Each start lowers a rate counter kept by UserSession,
 * and the rate dialog appears only when that counter runs out. The version check must not raise an
 * upgrade dialog on a plain start. Dialogs are found through ShadowDialog.
 */
package com.ralvimex.ui2;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.RatingBar;

import com.ralvimex.R;
import com.ralvimex.UserSession;
import com.ralvimex.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J40 rate-the-app countdown and dialog, J41 version check at MainActivity start. */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    @Test
    public void startCountsDownAndShowsNeitherRateNorUpgradeDialog() throws Exception {
        Activity main = main();
        // After one start the counter reads 14, so a fresh install starts it at 15.
        assertEquals(14, UserSession.getTimesToShowRate(main));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof RateDialog || d instanceof UpgradeVersionDialog);
        }
    }

    @Test
    public void fifteenthStartOfflineAsksForRatingAndFiveStarsOpenTheStore() throws Exception {
        Application app = app();
        // Fourteen decrements leave the counter where the fifteenth start, this one, shows the
        // rate dialog.
        for (int i = 0; i < 14; i++) UserSession.decrementTimesToShowRate(app); // fourteen earlier starts
        // This start runs with no active network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity main = main();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog && rate.isShowing());
        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(5);
        rate.findViewById(R.id.btn_submit).performClick();
        Dialog store = ShadowDialog.getLatestDialog();
        assertTrue(store instanceof RateStoreDialog && !rate.isShowing());
        // After rating, the counter is set to -1 instead of being reset.
        assertEquals(-1, UserSession.getTimesToShowRate(app));
        store.findViewById(R.id.btn_yes).performClick();
        // Yes starts a view intent for the app's own store page, built from its package name.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }
}
