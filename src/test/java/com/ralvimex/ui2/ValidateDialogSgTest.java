package com.ralvimex.ui2;

import static com.ralvimex.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ralvimex.R;
import com.ralvimex.StartApp;
import com.ralvimex.activities.CimbClientActivity;
import com.ralvimex.activities.MainActivity;
import com.ralvimex.activities.ValidateITradeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ValidateDialogSgTest {

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** J34: drawer "validate account" → ValidateDialog: without the broker app or a store the code is dropped; with a store it opens the broker's store page; with the broker app it opens its deep link and keeps the code. */
    @Test
    public void validateAccountOpensTheBrokerAppWithAStoredCode() throws Exception {
        MainActivity main = home();
        drawerRow(main, 16).performClick();
        assertEquals(text(R.string.not_play_store), ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("random_cost", null));

        install("com.android.vending", "market", null);
        drawerRow(main, 16).performClick();
        assertEquals("market://details?id=" + text(R.string.cimb_package), started().getDataString());

        install(text(R.string.cimb_package), "https", "invest.example");
        drawerRow(main, 16).performClick();
        assertTrue(started().getDataString().startsWith(text(R.string.deep_link_path)));
        assertTrue(prefs().getString("random_cost", "").matches("[0-9a-f]{32}"));
    }

    /** J34 return + J35: the broker app sends the code back → broker login in progress → the resumed app shows the waiting dialog until the broker's END_LOGIN_CIMB broadcast. */
    @Test
    public void brokerReturnShowsTheLoginInProgressUntilTheBrokerAnswers() throws Exception {
        install(text(R.string.cimb_package), "https", "invest.example");
        MainActivity main = home();
        drawerRow(main, 16).performClick();
        started();
        String link = new DeepLinkBuilder("").build("ralvimex://", "verifysuccess/" + prefs().getString("random_cost", "") + "/C123");
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        back.setComponent(back.resolveActivity(main.getPackageManager()));
        Activity front = StartApp.launch(back);
        assertTrue(front instanceof MainActivity);
        assertTrue(prefs().getBoolean("is_doing_cimb_login", false));
        assertEquals("C123", shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getStringExtra("client_account"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DoingCimbLoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        front.sendBroadcast(new Intent("com.ralvimex.android.END_LOGIN_CIMB").putExtra("success_cimb_login", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs().getBoolean("is_doing_cimb_login", true));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** J35: "yes, CIMB client" (CimbClientActivity, as BaseActivity starts it) opens the broker link; then every resume brings ValidateITradeActivity until "trial" is chosen. */
    @Test
    public void cimbClientAnswerBringsValidateITradeOnEveryResumeUntilTrialIsChosen() throws Exception {
        install(text(R.string.cimb_package), "https", "invest.example");
        MainActivity main = home();
        Activity ask = tap(StartApp.launch(new Intent(main, CimbClientActivity.class)), "Yes");
        assertTrue(ask.isFinishing());
        assertTrue(started().getDataString().startsWith(text(R.string.deep_link_path)));

        Activity validate = drawer(main, 1);
        assertTrue(validate instanceof ValidateITradeActivity);
        validate.findViewById(R.id.trial_button).performClick();
        assertTrue(validate.isFinishing());
        assertSame(main, drawer(main, 1));
    }
}
