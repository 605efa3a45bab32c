/*
 * Shows one web page under a toolbar titled by the caller. The URL and title come from the
 * launching intent's extras or, after recreation, from the saved state under the same keys.
 * PageWebViewClient follows loading: each page start copies the new URL into the activity's url
 * field and shows the progress bar. A load error swaps the web view for a NoConnectionView whose
 * button retries the failed URL. Back and the home button step back through web history before
 * closing, and onSaveInstanceState stores the last page started rather than the first.
 */
package com.ralvimex.activities;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ralvimex.R;
import com.ralvimex.views.NoConnectionView;

public class GeneralWebViewActivity extends AppCompatActivity {

    private String url;
    private String title;

    private WebView webView;
    private ProgressBar loadingBar;
    private LinearLayout offlineView;
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null){
            url = savedInstanceState.getString("url_to_load");
            title = savedInstanceState.getString("title_to_show");
        } else {
            // On a fresh launch the caller must supply the url_to_load and title_to_show extras.
            url = getIntent().getExtras().getString("url_to_load");
            title = getIntent().getExtras().getString("title_to_show");
        }

        setContentView(R.layout.activity_general_webview);

        // setStatusBarColor exists from Lollipop onward, and the color only shows once
        // translucency is cleared and system bar backgrounds are drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_header_icon);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Opening plays the left-slide animations; the close menu item plays the right-slide pair
        // when leaving.
        GeneralWebViewActivity.this.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        webView = (WebView) findViewById(R.id.webview_learn);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setVisibility(View.VISIBLE);

        // Cache and history are cleared before the first load, so every opening fetches fresh
        // content and back navigation cannot go past the first page.
        webView.clearCache(true);
        webView.clearHistory();

        loadingBar = (ProgressBar) findViewById(R.id.web_loading);
        loadingBar.setVisibility(View.VISIBLE);
        offlineView = (LinearLayout) findViewById(R.id.offline_view);
        offlineView.setVisibility(View.GONE);

        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled here and again in configureWebView, and pages are not allowed to
        // open windows on their own.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

        webView.loadUrl(url);

        webView.setWebViewClient(new PageWebViewClient());
        configureWebView(webView);
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first, and the activity closes only when no history is
        // left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_invest, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = true;
        int id = item.getItemId();

        // Home steps back through web history like the back key but closes with finish() directly.
        // The close item leaves whatever the history holds.
        if (id == android.R.id.home) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (id == R.id.menu_close) {
            super.onBackPressed();
            GeneralWebViewActivity.this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        } else {
            isHandled = super.onOptionsItemSelected(item);
        }

        return isHandled;
    }

    /**
     * Adds a wide viewport, zoomed-out overview loading and pinch zoom without on-screen zoom
     * buttons on top of the settings from onCreate.
     */
    private void configureWebView(WebView webview){
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // Remote WebView debugging needs API 19 and is turned on only when the app is built
        // debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * hasError holds from onReceivedError until the next onPageStarted, and it stops
     * onPageFinished from showing the web view over the error screen.
     */
    public class PageWebViewClient extends WebViewClient {
        private boolean hasError;
        private String failedUrl;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets this WebView load every link itself instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Copying the URL into the activity field means the saved state holds the page being
            // loaded now.
            GeneralWebViewActivity.this.url = url;
            hasError = false;

            // Clears any offline view left from an earlier error before the new load shows its
            // progress.
            offlineView.removeAllViews();
            loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingBar.setVisibility(View.GONE);
            if (!hasError) {
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            hasError = true;

            loadingBar.setVisibility(View.GONE);

            Log.e("ERROR-MSG", "ERROR: " + failingUrl);

            NoConnectionView offlineLayout = new NoConnectionView(getApplicationContext(), GeneralWebViewActivity.this.getString(R.string.invest_error_connection));
            offlineView.addView(offlineLayout);
            offlineView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);

            // The retry target prefers the WebView's current URL and falls back to the failing URL
            // when getUrl() returns null.
            failedUrl = view.getUrl() != null ? view.getUrl() : failingUrl;

            offlineLayout.offlineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    offlineView.removeAllViews();
                    offlineView.setVisibility(View.GONE);
                    // The reload triggers onPageStarted, which resets hasError and shows the
                    // loading bar again.
                    webView.loadUrl(failedUrl );
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("url_to_load", url);
        savedInstanceState.putString("title_to_show", title);

        super.onSaveInstanceState(savedInstanceState);
    }
}
