/*
 * Checks that a save survives the user leaving the editor while the request is still out.
 * PortfolioJobsTest.editorWithAPick supplies an editor holding one picked stock. The test taps
 * save, then pauses and stops the activity before StartApp.settle drains the looper and the
 * requests. The editor must still finish, and the server copy must hold exactly that one item.
 */
package com.ralvimex;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ralvimex.activities.EditPortfolioActivity;
import com.ralvimex.model.Portfolio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J13 in a regional build, whose screens cancel their requests when the user leaves them. */
@RunWith(RobolectricTestRunner.class)
public class PortfolioJobsSgTest {

    @Test
    public void j13_aSaveLeftMidwayStillReachesTheServerAndCloses() throws Exception {
        Activity sign = signUp();
        Portfolio p = seed(sign, "Left");
        ActivityController<EditPortfolioActivity> edit = PortfolioJobsTest.editorWithAPick(p);
        shadowOf(edit.get()).clickMenuItem(R.id.menu_edit_portfolio_save);
        edit.pause().stop(); // the user switches to another app while it saves
        StartApp.settle(sign);
        assertTrue(edit.get().isFinishing());
        // The portfolio is fetched fresh from the server, so a count of one shows that the request
        // went through despite the stop, and only once.
        assertEquals(1, fetch(sign, p.getId()).getItems().size());
    }
}
