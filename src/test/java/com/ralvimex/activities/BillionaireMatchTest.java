/*
 * Opens the match page in two ways. Through drawer row 7 from MainActivity it checks the WebView's
 * last loaded URL, the title, the hidden overlay and the close item. Opened directly, its WebView
 * goes to AppSteps.failThenRetry for the failed-load-then-retry path.
 */
package com.ralvimex.activities;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.ralvimex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J24 billionaire match. */
@RunWith(RobolectricTestRunner.class)
public class BillionaireMatchTest {

    @Test
    public void drawerRowOpensTheMatchPageInAWebViewWithoutTheOverlay() throws Exception {
        BillionaireMatchActivity match = (BillionaireMatchActivity) drawer(main(), 7);
        WebView page = (WebView) match.findViewById(R.id.webview_invest);
        assertEquals("http://match.app.example", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.getVisibility());
        // assertNotEquals accepts either GONE or INVISIBLE for the overlay.
        assertNotEquals(View.VISIBLE, match.findViewById(R.id.rl1).getVisibility());
        assertEquals(match.getString(R.string.match_ibi), match.getSupportActionBar().getTitle());
        // The close menu item must finish the activity.
        shadowOf(match).clickMenuItem(R.id.menu_close);
        assertTrue(match.isFinishing());
    }

    @Test
    public void aFailedFirstLoadShowsRetryAndTheRetriedPageIsShown() throws Exception {
        // failThenRetry receives the WebView of a freshly opened activity, with no drawer
        // involved.
        failThenRetry((WebView) open(BillionaireMatchActivity.class).findViewById(R.id.webview_invest));
    }
}
