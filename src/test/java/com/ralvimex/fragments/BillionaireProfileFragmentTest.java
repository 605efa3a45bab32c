/*
 * Robolectric tests for a billionaire's profile, opened from a list row, from an intent with an
 * id, or from a "fund_id" launch extra. The main test checks the header, holdings, news and bio,
 * toggles READ MORE and READ LESS, then drives the period and compare spinners. It checks that the
 * drawn series equal the returns for the profile and for the chosen rival. assertReadable checks
 * that each spinner's selected text contrasts with its background. The last tests check that a
 * failed load recovers through retry and that the push extra reaches the profile.
 */
package com.ralvimex.fragments;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvimex.R;
import com.ralvimex.StartApp;
import com.ralvimex.activities.BillionaireProfileActivity;
import com.ralvimex.activities.StockProfileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillionaireProfileFragmentTest {

    /** J18: a list row opens the profile: header, holdings, news, bio with read more/less, compare choices and periods. */
    @Test
    public void profileShowsHeaderHoldingsNewsBioAndCompares() throws Exception {
        Activity profile = open(tap(drawer(main(), 5).findViewById(R.id.main_content), "MARLOWE"));
        View root = profile.getWindow().getDecorView();
        String shown = text(root);
        for (String part : new String[]{"Theodore Marlowe\n", "Portfolio net worth\n", "BRWC\nBrightwater Beverage Co\n",
                "As of ", "Theodore Marlowe's yearly letter", "READ MORE"}) {
            assertTrue(part + " in\n" + shown, shown.contains(part));
        }
        // The end of the bio stays hidden until READ MORE is tapped, and hidden again after READ
        // LESS.
        assertFalse(shown, shown.contains("owns it."));
        tap(root, "READ MORE");
        assertTrue(text(root).contains("rarely sells a company once he owns it.") && text(root).contains("READ LESS"));
        tap(root, "READ LESS");
        assertFalse(text(root).contains("owns it."));

        // The spinners are told apart only by their order in the view tree: the first sets the
        // period, the second the comparison.
        Spinner period = all(root, Spinner.class).get(0), compare = all(root, Spinner.class).get(1);
        assertReadable((TextView) period.getSelectedView());
        assertReadable((TextView) compare.getSelectedView());
        String names = "";
        for (int i = 0; i < compare.getCount(); i++) names += compare.getItemAtPosition(i) + "\n";
        // The compare choices start with a prompt row and leave out the profile's own owner.
        assertTrue(names, names.startsWith("Compare with\n") && names.contains("Harriet Vance\n") && !names.contains("Theodore Marlowe"));
        // Position 3 is expected to select the one-month period, as the heading checked next
        // confirms.
        period.setSelection(3);
        StartApp.settle(profile);
        assertTrue(text(root), text(root).contains("1 month performance"));
        // The index equals the number of lines before Harriet Vance; with "Compare with\n" alone
        // before her, split gives 1, so position 1 is selected.
        compare.setSelection(names.substring(0, names.indexOf("Harriet Vance\n")).split("\n").length);
        StartApp.settle(profile);
        // Delta 0 requires exact equality: series 0 must be profile 4's one-month returns and
        // series 1 profile 1's, the chosen rival.
        assertArrayEquals(returns(profile, 4, "1m"), drawn(root)[0], 0);
        assertArrayEquals(returns(profile, 1, "1m"), drawn(root)[1], 0);

        Intent stock = tap(root, "BRWC");
        assertEquals(StockProfileActivity.class.getName(), stock.getComponent().getClassName());
        // 110 is BRWC's fixture id.
        assertEquals(110, stock.getIntExtra("id", 0));
    }

    /** The text's colour stands out from the nearest plain colour behind it (else the light page's). */
    private static void assertReadable(TextView text) {
        // White is both the starting value and the "not found yet" marker, so a white
        // ColorDrawable never ends the search.
        int behind = Color.WHITE;
        // The walk climbs parents until it finds a non-white colour, and stops at a parent that is
        // not a View.
        for (View v = text; v != null && behind == Color.WHITE; v = v.getParent() instanceof View ? (View) v.getParent() : null)
            if (v.getBackground() instanceof ColorDrawable) behind = ((ColorDrawable) v.getBackground()).getColor();
        int color = text.getCurrentTextColor();
        // Each sum of red, green and blue ranges from 0 to 765. Black text on white differs by 765
        // and passes, while text of 200,200,200 sums to 600 and differs from white by 165, which
        // fails the threshold of 300.
        int light = Color.red(color) + Color.green(color) + Color.blue(color), under = Color.red(behind) + Color.green(behind) + Color.blue(behind);
        assertTrue(text.getText() + " on #" + Integer.toHexString(behind), Math.abs(light - under) > 300);
    }

    /** A fund push tapped on a fresh install (no sectors cached yet) opens the profile. */
    @Test
    public void aProfileThatFailsToLoadOffersARetryThatLoadsIt() throws Exception {
        // Id 4 is Marlowe, so the recovered page must show his name and his BRWC holding.
        String shown = text(retried(new Intent(app(), BillionaireProfileActivity.class).putExtra("id", 4)).getWindow().getDecorView());
        assertTrue(shown, shown.contains("Theodore Marlowe\n") && shown.contains("BRWC\nBrightwater Beverage Co\n"));
    }

    @Test
    public void fundPushOnAFreshInstallOpensTheProfile() throws Exception {
        // The id arrives as the string "4" on the launcher intent, not as an int extra, and main()
        // is not called first.
        Activity profile = open(launcher().putExtra("fund_id", "4"));
        assertTrue(profile instanceof BillionaireProfileActivity);
        String shown = text(profile.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Theodore Marlowe\n") && shown.contains("BRWC\nBrightwater Beverage Co\n"));
    }
}
