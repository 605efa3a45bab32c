/*
 * Opens GeneralWebViewActivity with the two extras it reads, url_to_load and title_to_show. It
 * passes the WebView found by R.id.webview_learn to failThenRetry, so the failed-load and retry
 * steps run against this screen's own view.
 */
package com.ralvimex.activities;

import static com.ralvimex.AppSteps.*;

import android.content.Intent;
import android.webkit.WebView;

import com.ralvimex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The general web page screen: a titled page in a WebView with a retry panel. */
@RunWith(RobolectricTestRunner.class)
public class GeneralWebViewActivityTest {

    @Test
    public void aFailedFirstLoadShowsRetryAndTheRetriedPageIsShown() throws Exception {
        failThenRetry((WebView) open(new Intent(app(), GeneralWebViewActivity.class)
                .putExtra("url_to_load", "https://stockapp.example/").putExtra("title_to_show", "Help")).findViewById(R.id.webview_learn));
    }
}
