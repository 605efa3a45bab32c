/*
 * Robolectric tests for the products entry in drawer row 12 of the global build. Opening it shows
 * a disclaimer dialog over the sign-in fragment. Agreeing stores the acceptance in preferences and
 * opens the product page for a result, and later visits skip the dialog. Rejecting stores nothing,
 * and cancelling the dialog finishes the main activity.
 */
package com.ralvimex.fragments;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ralvimex.R;
import com.ralvimex.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J25 products in the global build: the products disclaimer, then the product page in the browser. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    /**
     * The exact data string that the product page view intent must carry.
     */
    private static final String PRODUCT = "http://www.fundpartner.example/products/moneybase-index-etf";

    @Test
    public void agreeingStoresTheAcceptanceAndOpensTheProductPageAndLaterVisitsSkipTheDialog() throws Exception {
        MainActivity main = main();
        drawer(main, 12);
        assertTrue(shown(main) instanceof SignInFragment);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.text_detail_dialog)).getText().toString()
                .contains(main.getString(R.string.ok_agree)));
        // Nothing is started before the user agrees.
        assertNull(started());

        dialog.findViewById(R.id.button_disclaimer).performClick();
        assertFalse(dialog.isShowing());
        // Acceptance is the value "1" under the "disclaimer" key in the "Disclaimer" preferences.
        assertEquals("1", main.getSharedPreferences("Disclaimer", Context.MODE_PRIVATE).getString("disclaimer", ""));
        Intent browser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(PRODUCT, browser.getDataString());

        drawer(main, 1);
        drawer(main, 12);
        // The latest dialog is still the one from the first visit, so the second visit shows no
        // new dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(PRODUCT, shadowOf(main).getNextStartedActivityForResult().intent.getDataString());
        // After 200 ms the drawer's content has returned to home.
        later(200);
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void rejectingKeepsTheDisclaimerUnacceptedAndCancellingLeavesTheApp() throws Exception {
        MainActivity main = main();
        drawer(main, 12);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel_disclaimer).performClick();
        // The check accepts any stored value except "1", so a missing key also passes.
        assertNotEquals("1", main.getSharedPreferences("Disclaimer", Context.MODE_PRIVATE).getString("disclaimer", ""));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        drawer(main, 12);
        // Cancelling the dialog, unlike the reject button, finishes the main activity.
        ShadowDialog.getLatestDialog().cancel();
        later(10);
        assertTrue(main.isFinishing());
    }
}
