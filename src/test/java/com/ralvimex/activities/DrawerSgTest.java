/*
 * Drives the regional drawer through AppSteps.drawer and inspects MainActivity's shown fragment.
 * The products row loads a FAQ page, read from FaqFragment's static webView after a delay. The
 * disclaimers row gives a tabbed pager whose pages tabText finds through the child fragment
 * manager, and leaving it must drop those pages from the activity's manager. Signed out, a gated
 * row starts SocialNetworkActivity for a result while Home stays shown.
 */
package com.ralvimex.activities;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvimex.R;
import com.ralvimex.fragments.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The regional (com.ralvimex.sg) drawer: J25 products, J26 disclaimers, J4 regional rows. */
@RunWith(RobolectricTestRunner.class)
public class DrawerSgTest {

    @Test
    public void productsRowShowsTheFaqPageInAWebView() throws Exception {
        MainActivity main = main();
        drawer(main, 12);
        assertTrue(shown(main) instanceof FaqFragment);
        // The page is loaded after a delay, so 600 ms of scheduled time runs before the URL is
        // read.
        later(600);
        assertEquals(main.getString(R.string.faq_url), shadowOf(FaqFragment.webView).getLastLoadedUrl());
        assertEquals(main.getString(R.string.products), main.getSupportActionBar().getTitle());
    }

    @Test
    public void disclaimerRowShowsTheTwoDisclaimerTabs() throws Exception {
        MainActivity main = main();
        drawer(main, 13);
        assertTrue(shown(main) instanceof DisclaimersFragment);
        // The tab layout's first child is the strip that holds one view per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) shown(main).getView().findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals(main.getString(R.string.disclaimer_ib), ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(main.getString(R.string.disclaimer_cimb), ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        // Lets the pager finish moving to the tapped tab.
        later(500);
        assertEquals(1, ((ViewPager) shown(main).getView().findViewById(R.id.pager)).getCurrentItem());
        // Both tab pages are read through the child fragment manager after the switch.
        assertEquals(main.getString(R.string.general_terms), tabText(main, FirstTabFragment.class));
        assertEquals(main.getString(R.string.disclaimer_cimb_text), tabText(main, SecondTabFragment.class));
    }

    @Test
    public void leavingTheDisclaimersLeavesNoTabPageBehind() throws Exception {
        MainActivity main = main();
        drawer(main, 13);
        drawer(main, 1);
        // Only the activity's own fragment list is checked; pages left in it after switching to
        // row 1 fail with their name.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            assertFalse(f.toString(), f instanceof FirstTabFragment || f instanceof SecondTabFragment);
    }

    /** The disclaimer a tab's page shows. */
    private static String tabText(MainActivity main, Class<?> tab) {
        for (android.support.v4.app.Fragment f : shown(main).getChildFragmentManager().getFragments())
            if (tab.isInstance(f)) return ((TextView) f.getView().findViewById(R.id.textView)).getText().toString();
        // null when no page of that class is held by the child manager.
        return null;
    }

    @Test
    public void signedOutGatedRowsOpenTheSocialSignInAndTheValidateRowIsThere() throws Exception {
        MainActivity main = main();
        // The regional drawer has 17 rows, counted on the adapter.
        assertEquals(17, ((RecyclerView) main.findViewById(R.id.list_drawer)).getAdapter().getItemCount());
        drawer(main, 4);
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SocialNetworkActivity.class.getName(), started.intent.getComponent().getClassName());
        // Both the request code and the prev_fragment extra must carry these exact values.
        assertEquals(50, started.requestCode);
        assertEquals(60, started.intent.getIntExtra("prev_fragment", 0));
        // The main screen stays on Home behind the sign-in screen.
        assertTrue(shown(main) instanceof HomeFragment);
    }
}
