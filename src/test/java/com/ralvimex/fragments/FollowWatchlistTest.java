/*
 * Robolectric tests for following and unfollowing stocks and billionaires from their profile
 * toolbars. rowsAfterTwoTaps records the follow icon and the stored watchlist rows after each of
 * two taps, so a single string captures both the follow and the unfollow. iconOnReopen follows an
 * item, opens its profile again and forces the menu to be rebuilt. Its result checks that the icon
 * comes from stored state rather than from the previous screen.
 */
package com.ralvimex.fragments;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.ralvimex.R;
import com.ralvimex.StartApp;
import com.ralvimex.activities.BillionaireProfileActivity;
import com.ralvimex.activities.StockProfileActivity;
import com.ralvimex.database.DatabaseHelper;
import com.ralvimex.model.Watchlist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FollowWatchlistTest {

    /** After the main screen has cached its reference data, opens the profile sent and taps its follow item twice; returns icon and watchlist rows after each tap. */
    private static String rowsAfterTwoTaps(Intent sent) throws Exception {
        main();
        Activity profile = open(sent);
        Menu menu = ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            menu.performIdentifierAction(R.id.menu_follow, 0);
            // The icon's source drawable shows the state: the unfollow icon means the item is now
            // followed.
            rows.append(shadowOf(menu.findItem(R.id.menu_follow).getIcon()).getCreatedFromResId() == R.drawable.unfollow ? "unfollow" : "follow");
            // The rows are read again after every tap as " id,name,type", so a missing removal
            // would show in the second segment.
            for (Watchlist w : new DatabaseHelper(profile, 3).getWatchlist()) {
                rows.append(' ').append(w.getId()).append(',').append(w.getName()).append(',').append(w.getType());
            }
            // Each tap's record ends in ';'. After follow then unfollow, the result is "unfollow
            // <row>;" followed by "follow;", with no rows left.
            rows.append(';');
        }
        return rows.toString();
    }

    @Test
    public void followingAStockStoresItsRowAndUnfollowingRemovesIt() throws Exception {
        assertEquals("unfollow 101,NVLX,1;follow;", rowsAfterTwoTaps(new Intent(app(), StockProfileActivity.class).putExtra("id", 101)));
    }

    @Test
    public void followingAStockKnownOnlyByTickerStoresItsRowAndUnfollowingRemovesIt() throws Exception {
        // With only a ticker and exchange sent, the stored row has id 0 and uses the ticker as its
        // name.
        assertEquals("unfollow 0,OSPR,1;follow;", rowsAfterTwoTaps(new Intent(app(), StockProfileActivity.class).putExtra("ticker", "OSPR").putExtra("stock_exchange", "NASDAQ")));
    }

    /** Follows id on its profile, reopens it and builds its menu again once loaded, as Android may; returns the follow icon. */
    private static int iconOnReopen(Class<? extends Activity> screen, int id) throws Exception {
        main();
        Activity profile = open(new Intent(app(), screen).putExtra("id", id));
        ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_follow, 0);
        // This opens a new activity instance; invalidateOptionsMenu followed by settle rebuilds
        // the menu after loading, which must still show the followed state.
        profile = open(new Intent(app(), screen).putExtra("id", id));
        profile.invalidateOptionsMenu();
        StartApp.settle(profile);
        return shadowOf(((Toolbar) profile.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_follow).getIcon()).getCreatedFromResId();
    }

    @Test
    public void aFollowedStockOrBillionaireReopensWithTheUnfollowIcon() throws Exception {
        assertEquals(R.drawable.unfollow, iconOnReopen(StockProfileActivity.class, 101));
        assertEquals(R.drawable.unfollow, iconOnReopen(BillionaireProfileActivity.class, 1));
    }

    @Test
    public void followingABillionaireStoresItsRowAndUnfollowingRemovesIt() throws Exception {
        // A billionaire row has type 2, where a stock row has type 1, and is named after the
        // person.
        assertEquals("unfollow 1,Harriet Vance,2;follow;", rowsAfterTwoTaps(new Intent(app(), BillionaireProfileActivity.class).putExtra("id", 1)));
    }
}
