package com.ralvimex.views;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.webkit.WebView;

import com.ralvimex.R;
import com.ralvimex.StartApp;
import com.ralvimex.activities.InvestActivity;
import com.ralvimex.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InvestNowButtonTest {

    /** J37: "invest now" on the home card opens InvestActivity, which loads the invest form once its permissions are held. */
    @Test
    public void investNowOnTheHomeCardOpensTheInvestForm() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = main();
        all(main.getWindow().getDecorView(), InvestNowButton.class).get(0).findViewById(R.id.button_background).performClick();
        Activity invest = StartApp.settle(main);
        assertTrue(invest instanceof InvestActivity);
        assertEquals("https://invest.example/form", shadowOf((WebView) invest.findViewById(R.id.webview_invest)).getLastLoadedUrl());
    }
}
