package com.ralvimex.activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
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
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralvimex.UserSession;
import com.ralvimex.R;
import com.ralvimex.ui2.ValidateDialog;
import com.ralvimex.views.NoConnectionView;

/**
 * Shows the match page in a WebView. A load error swaps it for a retry panel, and an app status of
 * 0 covers the content with a blocking overlay.
 */
public class BillionaireMatchActivity extends AppCompatActivity {
    public Toolbar toolbar;
    private WebView webView;
    private ProgressBar progressBar;
    private String currentUrl;

    private LinearLayout offlineView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentUrl = "http://match.app.example";
        setContentView(R.layout.activity_billionaire_match);

        // Status bar colouring needs API 21. On older devices the theme's default status bar is
        // kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.match_ibi));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_header_icon);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        webView = (WebView) findViewById(R.id.webview_invest);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setVisibility(View.VISIBLE);

        // Cleared on every create, so the page is fetched fresh and Back cannot reach pages from
        // an earlier visit.
        webView.clearCache(true);
        webView.clearHistory();

        progressBar = (ProgressBar) findViewById(R.id.web_loading);
        progressBar.setVisibility(View.VISIBLE);
        offlineView = (LinearLayout) findViewById(R.id.offline_view);
        offlineView.setVisibility(View.GONE);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

        webView.loadUrl(currentUrl);
        webView.setWebViewClient(new BillionaireWebViewClient());
        configureWebView(webView);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history. The activity closes only when there is
        // nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            finish();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_invest, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {

            // Up behaves like Back: it steps back through page history before closing.
            if (webView.canGoBack()) {
                webView.goBack();

            } else {
                finish();
            }

        } else if (id == R.id.menu_close) {
            // Close leaves at once, whatever the page history, and uses the reverse slide
            // animation.
            super.onBackPressed();
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);

        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }


    /**
     * Fits wide pages to the screen and allows pinch zoom without the on-screen zoom buttons.
     * Remote inspection is turned on only for debuggable builds on API 19 and above.
     */
    private void configureWebView(WebView w) {
        WebSettings s = w.getSettings();
        s.setJavaScriptEnabled(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setBuiltInZoomControls(true);
        s.setDisplayZoomControls(false);

        // allows inspecting the web views remotely in debuggable builds
        if (android.os.Build.VERSION.SDK_INT >=  android.os.Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

    }


    /**
     * Shows the spinner while a page loads. When a load fails, it replaces the WebView with a
     * retry panel.
     */
    public class BillionaireWebViewClient extends WebViewClient{


        private String failedUrl;
        private boolean hasError;


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling cancels the load, so a page with a certificate error is not
            // shown. Here the error is only logged as well.
            super.onReceivedSslError(view, handler, error);
            Log.e("ERROR_MSG", "ERROR: SSL " + error.toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every link inside this WebView instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            currentUrl = url;
            hasError = false;
            // Removes any retry panel left from an earlier failure so panels do not pile up across
            // loads.
            offlineView.removeAllViews();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            // onPageFinished also follows an error, so the WebView is shown again only after a
            // load without one.
            if (!hasError) {
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            hasError = true;
            progressBar.setVisibility(View.GONE);
            Log.e("ERROR-MSG", "ERROR: " + failingUrl);

            // A new panel is built on each error. It is removed again by the next page start or by
            // the retry button.
            NoConnectionView noConnectionView = new NoConnectionView(getApplicationContext(), getString(R.string.invest_error_connection));
            offlineView.addView(noConnectionView);
            offlineView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);
            // Kept so the retry button can reload the same address later; failingUrl while no page
            // has been committed yet.
            failedUrl = view.getUrl() != null ? view.getUrl() : failingUrl;

            noConnectionView.offlineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    offlineView.removeAllViews();
                    offlineView.setVisibility(View.GONE);
                    webView.loadUrl(failedUrl);
                }
            });
        }

    }


    /**
     * Runs on every resume, so the overlay listeners are assigned again each time. Nothing here
     * hides the overlay once it has been shown.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Show the blocking overlay over the content
        if (UserSession.getAppStatus() == 0) {
            Log.d("DEBUG_MSG_3", "Show block");
            final RelativeLayout bLayout;
            RelativeLayout b2Layout = (RelativeLayout) findViewById(R.id.llayout2);
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_content);
            layout.setEnabled(false);
            bLayout = (RelativeLayout) findViewById(R.id.rl1);
            // Brought to the front so the overlay is drawn above the WebView and receives touches
            // first.
            bLayout.bringToFront();
            bLayout.setVisibility(View.VISIBLE);
            b2Layout.setVisibility(View.VISIBLE);
            bLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorGrayTransparent));
            Button closeButton = (Button) findViewById(R.id.btn_open);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse(getString(R.string.link_open_account));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });

            Button learnMore = ((Button) findViewById(R.id.btn_learn));
            learnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // 1. Create the intent.
                    String url = getString(R.string.learn_more_link);
                    Intent intent = new Intent();
                    // 2. Set the action.
                    intent.setAction(Intent.ACTION_VIEW);
                    // 3. Supply the intent with data
                    // containing the URL.
                    intent.setData(Uri.parse(url));
                    // 4. Fire the intent.
                    if(intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            });

            Button validateBtn = (Button) findViewById(R.id.btn_validate);
            // Captured because inside the listener 'this' is the listener, not the activity.
            final BillionaireMatchActivity activity = this;
            validateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ValidateDialog dialog = new ValidateDialog(true);
                    dialog.show(activity);
                }
            });


            // Setting a listener makes the overlay clickable, which is what stops touches from
            // passing through.
            bLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // consumes clicks so the content below stays blocked
                }
            });

        }
    }



}
