/*
 * Tests InvestActivity, the web form behind the home card's invest-now button. It covers the
 * runtime permission prompts and the form URL loaded once they are answered. It also checks that
 * remote WebView debugging stays off in a release build, that the form survives a failed load and
 * a link no app handles, and how a camera result reaches the page's file chooser. Permission
 * prompts are answered by hand through the shadow activity's result queue. Private fields are set
 * by reflection where the activity's own file chooser can't run.
 */
package com.ralvimex.views;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.ralvimex.R;
import com.ralvimex.StartApp;
import com.ralvimex.activities.InvestActivity;
import com.ralvimex.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InvestNowButtonTest {

    /** J37: "invest now" on the home card opens InvestActivity, which asks for the camera, then storage, and loads the invest form once the user grants them. */
    @Test
    public void investNowOnTheHomeCardOpensTheInvestForm() throws Exception {
        MainActivity main = main();
        // Uses the first InvestNowButton found in the view tree and clicks its background view.
        all(main.getWindow().getDecorView(), InvestNowButton.class).get(0).findViewById(R.id.button_background).performClick();
        Activity invest = StartApp.settle(main);
        assertTrue(invest instanceof InvestActivity);
        // The permissions the manifest declares, used to decide which requests may be granted.
        List<String> declared = Arrays.asList(app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            // Requests arrive one at a time, camera first and then storage, and each is answered
            // before the next is read.
            Intent ask = shadowOf(invest).getNextStartedActivityForResult().intent;
            assertEquals(permission, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
            // The user allows it; Android grants only what the manifest declares and refuses the rest at once.
            boolean granted = declared.contains(permission);
            if (granted) shadowOf(app()).grantPermissions(permission);
            // The answer mirrors the system's reply: a names array and a results array of one
            // entry each.
            shadowOf(invest).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
            // Neither answer may make the activity give up and finish.
            assertFalse(permission + " refused", invest.isFinishing());
        }
        // Once both prompts are answered, the WebView's last loaded URL must be the form's.
        assertEquals("https://invest.example/form", shadowOf((WebView) invest.findViewById(R.id.webview_invest)).getLastLoadedUrl());
    }

    /** The invest form with the camera and storage already allowed. */
    private static InvestActivity form() throws Exception {
        // Granting both permissions up front skips the prompts, so the form loads as soon as the
        // activity is created.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (InvestActivity) open(InvestActivity.class);
    }

    /** Keeps whether WebView remote debugging was switched on. */
    @Implements(WebView.class)
    public static class DebugFlag extends ShadowWebView {
        /**
         * Static because the shadowed method is static; it stays false unless the activity turns
         * debugging on.
         */
        static boolean on;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            on = enabled;
        }
    }

    @Test
    @Config(shadows = DebugFlag.class)
    public void theFormOfAReleaseBuildCannotBeDebuggedRemotely() throws Exception {
        form();
        // The build under test is not flagged debuggable, so debugging must stay off.
        assertEquals(0, app().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
        assertFalse(DebugFlag.on);
    }

    @Test
    public void theFormSurvivesAFailedFirstLoadAndALinkNoAppOpens() throws Exception {
        WebView page = (WebView) form().findViewById(R.id.webview_invest);
        // The page goes through a failed first load and a retry before the link is tried.
        failThenRetry(page);
        shadowOf(app()).checkActivities(true); // as on a device: starting what no app handles throws
        // Returning true means the client handled the link itself instead of loading it in the
        // WebView, and it must not throw even though no app takes that scheme.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:help@invest.example"));
        // Nothing was started for the unhandled link.
        assertNull(started());
    }

    @Test
    public void aCameraShotWithoutDataInItsAnswerReachesThePage() throws Exception {
        InvestActivity invest = form();
        Uri[][] got = new Uri[1][];
        // What the page's file chooser leaves pending (the host can't start it: it lacks the media store a file Uri needs).
        ReflectionHelpers.setField(invest, "filePathCallback", (ValueCallback<Uri[]>) v -> got[0] = v);
        // The file Uri the camera was told to write to. Only its path, without the file: prefix,
        // is expected to reach the page.
        ReflectionHelpers.setField(invest, "cameraImagePath", "file:/sdcard/Pictures/JPEG_1.jpg");
        // The camera wrote the photo there and answers with an intent that carries no data.
        invest.onActivityResult(1, Activity.RESULT_OK, new Intent());
        // The callback gets a single Uri whose path is the stored photo file.
        assertEquals("/sdcard/Pictures/JPEG_1.jpg", got[0][0].getPath());
    }
}
