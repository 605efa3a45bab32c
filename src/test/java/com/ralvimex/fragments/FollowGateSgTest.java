/*
 * Robolectric test for the follow gate in the "com.ralvimex.sg" build. It backdates the
 * free-period start in preferences, reloads the session, opens a stock profile and taps follow. It
 * then checks that the watchlist table stays empty.
 */
package com.ralvimex.fragments;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import com.ralvimex.R;
import com.ralvimex.UserSession;
import com.ralvimex.activities.StockProfileActivity;
import com.ralvimex.database.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FollowGateSgTest {

    /** J8 gate: 31 days into the free period, signed out, the follow item stores nothing. */
    @Test
    public void expiredTrialFollowTapStoresNoWatchlistRow() throws Exception {
        // 31 days is 31 × 86,400,000 = 2,678,400,000 ms; the L suffix keeps the product from
        // overflowing an int, whose limit is about 2.147 billion.
        prefs().edit().putLong("date_start_using_free_days", System.currentTimeMillis() - 31L * 86400000L).commit();
        // The session is reloaded after the preference is written, so the backdated start takes
        // effect.
        UserSession.loadSession(app());
        Activity profile = open(new Intent(app(), StockProfileActivity.class).putExtra("id", 101));
        // This guards against running the gate check in a build other than the sg one.
        assertEquals("com.ralvimex.sg", profile.getPackageName());
        ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_follow, 0);
        // A fresh helper reads the stored rows, so the result reflects the database rather than
        // the screen's own state.
        assertTrue(new DatabaseHelper(profile, 3).getWatchlist().isEmpty());
    }
}
