package com.ralvimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvimex.activities.MainActivity;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.LocalizedJsonRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stockapp.StockAppServer;

/** J1 in the China build (com.ralvimex.cn): launcher, onboarding skipped, home feed with year-month-day dates, requests in zh. */
@RunWith(RobolectricTestRunner.class)
public class StartUpCnTest {

    @Test
    public void chinaBuildStartsToHomeFeedAndAsksForChinese() throws Exception {
        StockAppServer.startAndPointJvm();
        Application app = RuntimeEnvironment.getApplication();
        Activity onboarding = StartApp.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        onboarding.findViewById(R.id.skip_press).performClick();
        Activity main = StartApp.settle(onboarding);

        assertTrue(main instanceof MainActivity);
        assertTrue(dates(main.getWindow().getDecorView()) > 0);
        assertEquals("zh", new LocalizedJsonRequest(ApiRequests.baseUrl + "/api/v1/homecardsv2/", null, null, null)
                .getHeaders().get("Accept-Language"));
    }

    /** Shown texts written as year-month-day, e.g. the price dates under the home chart. */
    private static int dates(View view) {
        int count = view.isShown() && view instanceof TextView
                && ((TextView) view).getText().toString().matches("\\d{4}-\\d{2}-\\d{2}") ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += dates(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }
}
