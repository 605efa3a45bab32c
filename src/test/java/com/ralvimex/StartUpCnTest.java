/*
 * Starts from launcher() and follows the skip tap through StartApp.settle. It then inspects the
 * main window's TextViews and the headers a request would send. Only the header map is checked; no
 * request is made.
 */
package com.ralvimex;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.ralvimex.activities.MainActivity;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.LocalizedJsonRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1 in the China build (com.ralvimex.cn): launcher, onboarding skipped, home feed with year-month-day dates, requests in zh. */
@RunWith(RobolectricTestRunner.class)
public class StartUpCnTest {

    @Test
    public void chinaBuildStartsToHomeFeedAndAsksForChinese() throws Exception {
        Activity onboarding = open(launcher());
        onboarding.findViewById(R.id.skip_press).performClick();
        Activity main = StartApp.settle(onboarding);

        assertTrue(main instanceof MainActivity);
        // shown texts written as year-month-day, e.g. the price dates under the home chart
        assertTrue(all(main.getWindow().getDecorView(), TextView.class).stream().anyMatch(t -> t.getText().toString().matches("\\d{4}-\\d{2}-\\d{2}")));
        // The request is built only to read its headers; nulls fill the other constructor
        // arguments.
        assertEquals("zh", new LocalizedJsonRequest(ApiRequests.baseUrl + "/api/v1/homecardsv2/", null, null, null)
                .getHeaders().get("Accept-Language"));
    }
}
