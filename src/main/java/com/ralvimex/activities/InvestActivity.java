/*
 * Shows a web form in a WebView once the camera and storage permissions are settled, and lets the
 * page attach an image from a camera capture or from picked content. onCreate sets up the toolbar
 * and the WebView, then asks for the camera permission first and asks for storage only once camera
 * is held. onRequestPermissionsResult carries that chain on: when both permissions are held it
 * loads the form and installs the two clients, and a denial at either step shows a toast and
 * closes the activity. InvestWebViewClient keeps navigation on the form's hosts and swaps in a
 * retry view when a load fails. FileChooserClient stores the page's callback and starts a chooser,
 * and onActivityResult answers that callback with the chosen or captured image URI.
 */
package com.ralvimex.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralvimex.R;
import com.ralvimex.ui.BaseActivity;
import com.ralvimex.views.NoConnectionView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InvestActivity extends BaseActivity{

    public Toolbar toolbar;
    private WebView webView;
    private ProgressBar loadingBar;
    /**
     * Single-URI callback that onActivityResult answers for FILECHOOSER_RESULTCODE and then
     * clears, so it receives one value at most.
     */
    ValueCallback<Uri> fileUploadCallback;
    /**
     * Request code paired with fileUploadCallback; onShowFileChooser launches with request code 1
     * instead, and this is how onActivityResult tells the two kinds of result apart.
     */
    private static final int FILECHOOSER_RESULTCODE = 2;
    /**
     * Callback that WebView hands to onShowFileChooser; it is kept until onActivityResult answers
     * it with the picked URI or null. If a second chooser request arrives first, the pending
     * callback is answered with null.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Holds a "file:" path set by launchFileChooser; returned as the result when the chooser comes
     * back RESULT_OK with no intent or one without data, as a camera capture into EXTRA_OUTPUT does.
     */
    private String cameraImagePath;
    private LinearLayout offlineView;
    private String investUrl;
    private String noPermissionsMessage;
    /**
     * Permission state shared by onCreate and onRequestPermissionsResult; the page loads only at
     * the point where both are true. For example, on API 23+ with camera not yet granted, onCreate
     * requests code 14 and leaves storageGranted at its default false, so callback 14 then checks
     * storage itself and may request code 15.
     */
    boolean cameraGranted;
    boolean storageGranted;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        noPermissionsMessage = getString(R.string.error_no_permissions);
        // Kept in a field because the permission callbacks may load it later than onCreate does.
        investUrl = "https://invest.example/form";

        setContentView(R.layout.activity_invest);

        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.invest_title));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_header_icon);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        webView = (WebView) findViewById(R.id.webview_invest);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setVisibility(View.VISIBLE);
        // Passing true also drops the disk cache, so the form's resources are fetched again each
        // time the activity is created.
        webView.clearCache(true);
        webView.clearHistory();

        loadingBar = (ProgressBar) findViewById(R.id.web_loading);
        // Visible from the start; InvestWebViewClient hides it when a page finishes and shows it
        // again when the next page starts.
        loadingBar.setVisibility(View.VISIBLE);

        offlineView = (LinearLayout) findViewById(R.id.offline_view);
        offlineView.setVisibility(View.GONE);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);

        // The default for devices below API 23, where permissions are granted at install; the
        // branch below overwrites it on newer devices.
        cameraGranted = true;

        //ask camera permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Storage is requested only in the else branch, so onCreate shows at most one
            // permission dialog; code 14 or 15 then continues the flow in
            // onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                cameraGranted = false;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},14);
            }
            else{
                cameraGranted = true;
                //ask storage permission
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        storageGranted = false;
                        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},15);
                    }
                    else{
                        storageGranted = true;
                    }
                }
            }
        }
        else {
            cameraGranted = true;
            //ask storage permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    storageGranted = false;
                    ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},15);
                }
                else{
                    storageGranted = true;
                }
            }
            else {
                storageGranted = true;
            }
        }

        // When either permission is still pending, nothing loads here and the WebView stays blank
        // until onRequestPermissionsResult loads the page.
        if (cameraGranted == true && storageGranted == true) {
            webView.loadUrl(investUrl);
            webView.setWebViewClient(new InvestWebViewClient());
            webView.setWebChromeClient(new FileChooserClient());

            configureWebView(webView);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first and leaves the activity only when no
        // earlier page remains.
        if(webView.canGoBack()) {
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
        boolean handled = true;
        final int id = item.getItemId();

        // Up behaves like back: it steps back in the page history, or finishes when there is none.
        if (id == android.R.id.home) {
            if(webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
        else if(id == R.id.menu_close) {
            super.onBackPressed();
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        }
        else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // A canceled result still reaches the callback, as null, so the page's pending request is
        // settled either way.
        if (requestCode==FILECHOOSER_RESULTCODE && fileUploadCallback!=null)
        {
            Uri result = null;

            if (resultCode == Activity.RESULT_OK) {

                // A null intent, or one without data, on RESULT_OK is taken as a camera capture,
                // whose image is the file at cameraImagePath.
                if (intent == null || intent.getData() == null) {

                    if (cameraImagePath != null)
                        result = Uri.parse(cameraImagePath);

                } else if (intent != null && intent.getData() != null) {
                    result = intent.getData();
                }
            }

            fileUploadCallback.onReceiveValue(result);
            // Cleared so that a later result with the same code is not delivered to a callback
            // that has already been answered.
            fileUploadCallback = null;
        }
        else if (requestCode == 1 && filePathCallback!=null) {
            //file chooser results for Lollipop (API 21) and newer
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null || intent.getData() == null) {
                    if (cameraImagePath != null)
                        results = new Uri[]{Uri.parse(cameraImagePath)};
                } else {
                    // Only the intent's single data URI is returned, as an array of one.
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }

            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }

        else{
            // Results for any other request code, or with no callback waiting, go to the base
            // class.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, which Android delivers when the request is interrupted, is
        // handled like a denial.
        switch (requestCode) {
            case 14:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                        cameraGranted = true;
                        // Storage may already be true here when it was granted through code 15
                        // before the camera request was answered, and in that case the page loads
                        // at once.
                        if (storageGranted == true) {
                            webView.loadUrl(investUrl);
                            webView.setWebViewClient(new InvestWebViewClient());
                            webView.setWebChromeClient(new FileChooserClient());

                            configureWebView(webView);
                        }
                        else{
                            // Below API 23, or when storage is already held, the page loads
                            // directly; otherwise code 15 is requested, and its callback loads the
                            // page.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                storageGranted = false;
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 15);
                            }
                            else{
                                // Permission has already been granted
                                storageGranted = true;

                                // permission loaded, load url
                                webView.loadUrl(investUrl);
                                webView.setWebViewClient(new InvestWebViewClient());
                                webView.setWebChromeClient(new FileChooserClient());

                                configureWebView(webView);
                            }
                        }
                    }
                    else {
                        Toast.makeText(InvestActivity.this, noPermissionsMessage, Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                else {
                    Toast.makeText(InvestActivity.this, noPermissionsMessage, Toast.LENGTH_LONG).show();
                    finish();
                }
                return;
            case 15:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                        // Loads only if camera was granted earlier; if not, the activity closes,
                        // as it does for any denial.
                        if (cameraGranted == true){
                        // permission loaded, load url
                            webView.loadUrl(investUrl);
                            webView.setWebViewClient(new InvestWebViewClient());
                            webView.setWebChromeClient(new FileChooserClient());

                            configureWebView(webView);
                        }
                        else{
                            Toast.makeText(InvestActivity.this, noPermissionsMessage, Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                    else {
                        Toast.makeText(InvestActivity.this, noPermissionsMessage, Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                else {
                    Toast.makeText(InvestActivity.this, noPermissionsMessage, Toast.LENGTH_LONG).show();
                    finish();
                }
                return;
            default:
                // Other request codes are ignored.
                break;
        }

    }

    /**
     * Keeps navigation to the two form hosts inside the WebView; any other URL, or one without a
     * host, goes to an outside app, if one can open it.
     */
    public class InvestWebViewClient extends WebViewClient {

        /**
         * Set by onReceivedError and reset by onPageStarted; onPageFinished reads it so that a
         * failed page stays hidden behind the offline view.
         */
        private boolean pageFailed;
        /**
         * URL that the offline view's retry button reloads.
         */
        private String failedUrl;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean shouldOverride;

            String host = Uri.parse(url).getHost();
            // The check uses contains, so any host that includes either name, a subdomain for
            // example, stays in the WebView. A URL with no host, such as a mailto: or tel: link,
            // goes outside.
            if (host == null || (!host.contains("invest.example") && !host.contains("invest-short.example"))) {
                // Not our site: open it outside the WebView
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Without a matching app the link is dropped: nothing is started, and the true
                // returned below also keeps the WebView from loading it.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                shouldOverride = true;
            }
            else {shouldOverride = false;}
            return shouldOverride;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handler cancels the load, so a page with a certificate error does not
            // load, and the error is logged.
            super.onReceivedSslError(view, handler, error);
            Log.e("ERROR_MSG", "ERROR: SSL " + error.toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageFailed = false;

            // Removes the offline view left by an earlier failure before the next load starts.
            offlineView.removeAllViews();
            loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingBar.setVisibility(View.INVISIBLE);

            // After an error the WebView stays invisible even though the error page still reaches
            // onPageFinished.
            if(pageFailed == false) {
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            pageFailed = true;
            Log.e("ERROR-MSG","ERROR: " + failingUrl);

            // A new retry view is added for each error; onPageStarted and the retry click both
            // remove it.
            NoConnectionView offline = new NoConnectionView(getApplicationContext(), getString(R.string.invest_error_connection));
            offlineView.addView(offline);
            offlineView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);

            // The retry target is the WebView's own URL at error time, or failingUrl while no page
            // has been committed yet.
            failedUrl = view.getUrl() != null ? view.getUrl() : failingUrl;
            // Retry hides the offline view and reloads; the onPageStarted that follows resets
            // pageFailed, so a successful reload makes the WebView visible again.
            offline.offlineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    offlineView.removeAllViews();
                    offlineView.setVisibility(View.GONE);
                    webView.loadUrl(failedUrl);
                }
            });
        }
    }

    public class FileChooserClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {

            // The previous request is answered with null before it is replaced, so it is not left
            // waiting.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = valueCallback;

            // Code 1 matches the multi-URI branch of onActivityResult.
            int requestCode = 1;
            launchFileChooser(requestCode);

            // Returning true tells WebView that valueCallback will be called, and onActivityResult
            // does so.
            return true;
        }

        /**
         * Builds a name of the form JPEG_yyyyMMdd_HHmmss_, to which createTempFile adds a unique
         * suffix and .jpg, inside the public Pictures folder. It throws IOException when the file
         * cannot be created there, for example without storage access.
         */
        private File createImageFile() throws IOException {
            // Create an image file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File imageFile = File.createTempFile(imageFileName,".jpg", storageDir);

            return imageFile;
        }

        public void launchFileChooser(int requestCode) {
            //Camera
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File imageFile = null;
            // The camera is offered only when some app handles image capture; if its output file
            // cannot be created, the camera intent is dropped and the chooser offers picking
            // content only.
            if(takePictureIntent.resolveActivity(getApplicationContext().getPackageManager()) != null)
            {
                try {
                    imageFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", cameraImagePath);
                } catch (IOException ex) {
                    Log.e("ERROR", "Unable to create Image File: " + ex.getMessage());
                }

                if(imageFile!= null)
                {
                    // The "file:" prefix lets Uri.parse in onActivityResult turn the path back
                    // into a file URI.
                    cameraImagePath = "file:" + imageFile.getAbsolutePath();

                    Uri imageUri = Uri.fromFile(imageFile);
                    // The capture app writes the photo into this file, which is why the result
                    // then comes back without data.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                }
                else
                {
                    takePictureIntent = null;
                }
            }

            // Picks any openable image through ACTION_GET_CONTENT.
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Intent.createChooser(contentSelectionIntent, "File Chooser");
            }

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            // The chooser's main intent is the content pick, and EXTRA_INITIAL_INTENTS lists the
            // camera ahead of it; the array is empty when no camera intent could be built.
            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooser.putExtra(Intent.EXTRA_TITLE, getString(R.string.choose_an_action));
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            // Started from the activity, so the result arrives in InvestActivity.onActivityResult
            // with this request code.
            startActivityForResult(chooser, requestCode);
        }
    }

    /**
     * Called after the clients are set, on every path that loads the form.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();

        // enable javascript
        settings.setJavaScriptEnabled(true);

        // use the page's viewport settings
        settings.setUseWideViewPort(true);

        // this will force the website to scale to fit screen
        settings.setLoadWithOverviewMode(true);

        // this will enable zoom control
        settings.setBuiltInZoomControls(true);

        // Zoom stays available by pinch gesture while the on-screen zoom buttons are hidden;
        // setDisplayZoomControls exists from API 11.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
            // hide the zoom controls for HONEYCOMB+
            settings.setDisplayZoomControls(false);

        // Lets the page be inspected remotely, but only for debuggable builds on API 19+, where
        // this method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

}
