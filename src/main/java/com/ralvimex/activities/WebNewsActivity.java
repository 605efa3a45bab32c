/*
 * Shows one news page in a WebView, using the title and URL from the intent's "title" and "url"
 * extras, and lets the user share the URL. A progress bar tracks loading through both the chrome
 * client's progress reports and the page start and finish callbacks. A connection error adds a
 * NoConnectionView whose button reloads the original URL.
 */
package com.ralvimex.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ralvimex.R;
import com.ralvimex.ui.BaseActivity;
import com.ralvimex.views.NoConnectionView;

public class WebNewsActivity extends BaseActivity {

    public Toolbar toolbar;
    private String pageTitle;
    private String pageUrl;
    private WebView webView;
    private ProgressBar progressBar;
    private LinearLayout offlineView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webnews);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.news));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_header_icon);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        Bundle bundle = getIntent().getExtras();
        // Both values are kept for the share action and for reloads after a connection error.
        pageTitle = bundle.getString("title");
        pageUrl = bundle.getString("url");

        webView = (WebView)this.findViewById(R.id.activity_webview);
        progressBar = (ProgressBar)this.findViewById(R.id.web_loading);

        offlineView = (LinearLayout)this.findViewById(R.id.offline_view);

        offlineView.setVisibility(View.GONE);


        //Remove cache and history before starting a new post
        webView.clearCache(true);
        webView.clearHistory();

        // JavaScript and DOM storage are on for news pages, but scripts may not open new windows
        // on their own.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

        webView.setWebViewClient(new NewsWebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar is made visible again if it was hidden while progress is below 100,
                // updated on every step, and hidden at 100. For example, a report of 40 shows it
                // at 40% and a report of 100 hides it.
                if (progress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }

                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);
                }
            }
        });

        // The first load starts 500 ms after onCreate instead of immediately.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(pageUrl);
            }
        }, 500);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Use MenuInflater to inflate the menu; this adds items to the action bar if we have one.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_share_news, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;

        int itemId = item.getItemId();
        // Home closes the screen directly. Share sends the title as subject and the URL as plain
        // text to any app that accepts ACTION_SEND.
        if (itemId == android.R.id.home) { // back pressed on toolbar
            finish();
            retVal = true;
        } else if (itemId == R.id.menu_share_news) { // share pressed
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, pageTitle);
            sendIntent.putExtra(Intent.EXTRA_TEXT, pageUrl);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
            retVal = true;
        } else{
            retVal = super.onOptionsItemSelected(item);
        }

        return retVal;
    }

    /**
     * Keeps navigation inside this WebView and drives the progress bar and offline view.
     */
    public class NewsWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded here and true is returned, so no external browser is opened.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any error hides the progress bar; only ERROR_CONNECT adds the offline view.
            progressBar.setVisibility(View.GONE);

            // A connect error shows the offline view with a retry button
            if (errorCode == WebViewClient.ERROR_CONNECT) {
                // The retry button clears the offline container and reloads pageUrl, not
                // failingUrl, so it goes back to the article the screen was opened with.
                NoConnectionView noconnection = new NoConnectionView(getApplicationContext());
                offlineView.setVisibility(View.VISIBLE);
                offlineView.addView(noconnection);
                noconnection.offlineButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        offlineView.removeAllViews();
                        offlineView.setVisibility(View.GONE);
                        webView.loadUrl(pageUrl);
                    }
                });

            }

        }

        }
}
