/*
 * Drives MainActivity's navigation drawer under Robolectric and checks five things: which fragment
 * each row shows, which rows require sign-in, what the log-in row reads, what start-up stores, and
 * what the contact row does. Each test gets a fresh MainActivity from main() and taps rows through
 * drawer() by their 1-based position. It reads the outcome through shown() and the activity's
 * selectionFlags and menuTitles arrays, whose index is the row number minus one. The back-press
 * check relies on every row having been opened in place, so one back returns to Home and a second
 * finishes the activity.
 */
package com.ralvimex.activities;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralvimex.R;
import com.ralvimex.UserSession;
import com.ralvimex.database.DatabaseHelper;
import com.ralvimex.fragments.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import io.intercom.android.sdk.Intercom;

/** J4 app shell (drawer, start-up work) and J27 contact us, in the global build. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void rowsOpenTheirPagesInPlaceAndBackReturnsHome() throws Exception {
        MainActivity main = main();
        assertTrue(shown(main) instanceof HomeFragment);
        // Each pair is a 1-based drawer row and the fragment class it must show. Rows 1 and 6
        // appear twice, so going back to Home and reopening a row already visited are checked too.
        // Rows 4, 10, 14 and 15 are covered by the other tests.
        Object[][] rows = {{2, BillionIndexFragment.class}, {3, WatchlistFragment.class}, {5, BillionaireListFragment.class},
                {6, RecentTransactionFragment.class}, {8, NewsFragment.class}, {9, StocksFragment.class},
                {11, StockOfDayFragment.class}, {13, DisclaimerFragment.class}, {1, HomeFragment.class}, {6, RecentTransactionFragment.class}};
        for (Object[] row : rows) {
            drawer(main, (Integer) row[0]);
            assertEquals("row " + row[0], row[1], shown(main).getClass());
            // selectionFlags is 0-based, so tapping row 2 must set index 1; this confirms the
            // highlight followed the tap.
            assertTrue(main.selectionFlags[(Integer) row[0] - 1]);
        }
        main.onBackPressed();
        // later(200) lets the work posted by the back press run before the shown fragment is read
        // again.
        later(200);
        assertTrue(shown(main) instanceof HomeFragment);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void signedOutGatedRowsOpenSignIn() throws Exception {
        MainActivity main = main();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.list_drawer);
        assertEquals(16, list.getAdapter().getItemCount()); // header + 15 rows: no validate row here
        // Pairs of gated row and the request code its sign-in start must carry: row 4 uses 50, row
        // 10 uses 51, row 15 uses 52.
        int[][] rows = {{4, 50}, {10, 51}, {15, 52}};
        for (int[] row : rows) {
            Activity front = drawer(main, row[0]);
            IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
            assertTrue(front instanceof SignActivity);
            assertEquals(row[1], started.requestCode);
            // A cancelled sign-in must leave Home shown, row 1 highlighted and the gated row not
            // highlighted, so a refused gate never changes the page.
            shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            assertTrue(shown(main) instanceof HomeFragment);
            assertTrue(main.selectionFlags[0]);
            assertFalse(main.selectionFlags[row[0] - 1]);
        }
        // menuTitles[14] is row 15's label, which reads as the login label while signed out.
        assertEquals(main.getString(R.string.login_label), main.menuTitles[14]);
    }

    @Test
    public void aColdStartOfASignedInUserOffersLogOut() throws Exception {
        signUp();
        UserSession.signedIn = false; // a new process: the session is only in the prefs
        MainActivity main = (MainActivity) open(MainActivity.class);
        assertEquals(main.getString(R.string.log_out), main.menuTitles[14]);
    }

    @Test
    public void startUpFillsTheReferenceCacheAndTheHeader() throws Exception {
        MainActivity main = main();
        // A new helper on the same context reads what start-up stored; the sector count must equal
        // the number of objects the sectors endpoint returns.
        DatabaseHelper db = new DatabaseHelper(main, 4);
        assertEquals(objects("http://stockapp.example/api/v1/sectors/").length(), db.getSectors().size());
        assertFalse(db.getFunds().isEmpty());
        // Adapter position 0 is the header, whose version text is the version label, a space, then
        // the version name.
        TextView version = (TextView) row(main, 0).findViewById(R.id.version_title);
        assertEquals(main.getString(R.string.version_number) + " 1.0", version.getText().toString());
    }

    @Test
    public void contactUsOpensTheMessengerAndKeepsThePage() throws Exception {
        MainActivity main = main();
        drawer(main, 8);
        // Row 8 is opened first so the test can show that row 14 opens the messenger exactly once
        // without replacing that page or moving the highlight off index 7.
        drawer(main, 14);
        assertEquals(1, Intercom.client().getMessengerDisplays());
        assertTrue(shown(main) instanceof NewsFragment);
        assertTrue(main.selectionFlags[7]);
        assertFalse(main.selectionFlags[13]);
    }
}
