/*
 * Routes incoming ACTION_VIEW links by their host. A start-app host opens MainActivity. A stock
 * host turns the last path segment into a ticker and exchange, looks the ticker up and opens
 * StockProfileActivity. Any other host is split into segments by DeepLinkBuilder and checked as a
 * broker verification callback. onCreate sends its launch intent through onNewIntent, and the
 * parsed segments are shared with handleVerification through the linkSegments field. Every branch
 * ends by starting another activity and finishing this one; an intent that is not ACTION_VIEW or
 * has no data leaves the activity open.
 */
package com.ralvimex.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.ralvimex.RalviMexApp;
import com.ralvimex.UserSession;
import com.ralvimex.model.Event;
import com.ralvimex.model.Security;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;
import com.ralvimex.ui2.DeepLinkBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class FromAppActivity extends AppCompatActivity {

    private String[] linkSegments;
    private Uri dataUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sending the launch intent through onNewIntent gives a first launch and an intent
        // delivered to a running instance the same code path.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        final String action = intent.getAction();

        dataUri = intent.getData();
        if (Intent.ACTION_VIEW.equals(action) && dataUri != null) {
            String handleSchema = RalviMexApp.getAppContext().getString(R.string.app_link_handle_schema);
            // linkSchema is the configured handle schema plus "://", and it is used only by the
            // fallback branch when the host is parsed into segments.
            String linkSchema = handleSchema+"://";
            if (dataUri.getHost().equals(getString(R.string.startapp))) {
                openMainActivity();
            } else if (dataUri.getHost().equals(getString(R.string.stock_host))) {
                // Last path segment has the form "ticker:exchange" (or only "ticker")
                String stockPath = dataUri.toString();
                // Keeps everything after the last slash of the whole URI string; with no slash,
                // lastIndexOf gives -1 and the whole string is kept.
                stockPath = stockPath.substring(stockPath.lastIndexOf("/") + 1);
                final String[] params = stockPath.split(":");
                final String ticker = params[0];
                // For example, a URI ending in "/ABC:XYZ" gives ticker "ABC" and exchange "XYZ",
                // while one ending in "/ABC" gives exchange null.
                final String exchange = params.length > 1 ? params[1] : null;

                final HashMap<String, String> logEventPayload = new HashMap<>(1);
                logEventPayload.put("content_name", ticker);
                String contentName = ticker;
                if(ticker == null){
                    contentName = "";
                }
                String description = "Follow "+ contentName +" from iTrade ";
                // The analytics event is tracked before the search starts, so it is recorded
                // whether or not the lookup succeeds.
                Event createEvent = new Event(this, 1, "From iTrade", description, contentName, "from_iTrade", logEventPayload, 1.0);
                createEvent.track();

                // The lookup is asynchronous, so this activity stays alive until one of the
                // callbacks opens the profile and finishes it.
                ApiRequests.searchStocks(ticker, this, new ResultCallback<ArrayList<Security>>() {
                    @Override
                    public void onSuccess(ArrayList<Security> res) {
                        // Only the first search result's id is used. An empty list, like a failed
                        // request, falls back to opening the profile by ticker and exchange.
                        if (res.size()>0){
                            int securityId = res.get(0).getId();
                            openStockProfileById(securityId);
                        } else {
                            openStockProfileByTicker(ticker, exchange);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.e("ERROR_MSG", String.valueOf(t.getMessage()));
                        openStockProfileByTicker(ticker, exchange);
                    }
                });
            } else {
                DeepLinkBuilder deepLinkBuilder = new DeepLinkBuilder("");
                linkSegments = deepLinkBuilder.parse(linkSchema, dataUri.getHost());
                handleVerification();
            }
        }
    }

    /**
     * Both profile openers finish this activity so the link handler does not stay on the back
     * stack under the profile.
     */
    protected void openStockProfileById(int stockId) {
        Intent i = new Intent(getApplicationContext(), StockProfileActivity.class);
        i.putExtra("id", stockId);
        startActivity(i);
        finish();
    }

    protected void openStockProfileByTicker(String ticker, String exchange) {
        Intent i = new Intent(getApplicationContext(), StockProfileActivity.class);
        i.putExtra("ticker", ticker);
        i.putExtra("stock_exchange", exchange);
        startActivity(i);
        finish();
    }

    // Checks the random code returned by the verification link against the stored one
    private void handleVerification() {
        if (linkSegments != null) {
            // A valid callback has exactly three segments: the verify-success host, the random
            // code and the client account. Any other shape is treated as a bad path.
            if ( (linkSegments.length == 3) && linkSegments[0].equals(getString(R.string.verifysuccess_link_handle_host))) {
                String randomCode = linkSegments[1];
                String clientAccount= linkSegments[2];

                UserSession.loadSession(this);

                if ((UserSession.getRandomCost()).equals(randomCode)) {
                    UserSession.setDoingBrokerLogin(true);
                    UserSession.loadSession(this);

                    // On a match the client account is broadcast only within this app's own
                    // package, and then MainActivity is opened.
                    Intent intent = new Intent ("com.ralvimex.android.VERIFY_SUCCESS_FROM_CIMB");
                    intent.setPackage(getPackageName());
                    intent.putExtra("client_account", clientAccount);
                    sendBroadcast(intent);

                    openMainActivity();
                } else {
                    // Every failure path shows an error, clears the broker-login flag and still
                    // returns to MainActivity.
                    Toast.makeText(getApplicationContext(), getString(R.string.error_random_code), Toast.LENGTH_LONG).show();
                    Log.e("ERROR_MSG", getString(R.string.error_random_code));
                    UserSession.setDoingBrokerLogin(false);
                    openMainActivity();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_path), Toast.LENGTH_LONG).show();
                Log.e("ERROR_MSG", getString(R.string.error_path));
                UserSession.setDoingBrokerLogin(false);
                openMainActivity();
            }
        } else {
            // A null segment array shows a fixed text but logs the same path error as the
            // wrong-shape case.
            Toast.makeText(getApplicationContext(), "Fail: Null string ", Toast.LENGTH_LONG).show();
            Log.e("ERROR_MSG", getString(R.string.error_path));
            UserSession.setDoingBrokerLogin(false);
            openMainActivity();
        }
    }

    private void openMainActivity(){
        Intent mainActivity = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes activities that sit above an existing MainActivity in its task, so
        // following links does not pile screens onto the back stack.
        mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainActivity);
        finish();
    }
}
