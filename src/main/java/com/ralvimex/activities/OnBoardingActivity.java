/*
 * Entry screen that starts crash reporting and social SDKs, subscribes to push topics once, then
 * decides where to send the user. onCreate does the setup and then calls routeFromExtras when the
 * launching intent has extras, or routeFromStartup when it has none; routeFromExtras falls back to
 * routeFromStartup when no known key is present. routeFromStartup opens MainActivity if the
 * "Boarding" preference "is" equals "1" and otherwise builds the four-page pager. skipClick writes
 * that flag, and so does the pager listener once the last page has been seen, so the onboarding
 * pages appear only until one of them runs.
 */
package com.ralvimex.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ralvimex.UserSession;
import com.ralvimex.adapters.OnboardingPagerAdapter;
import com.ralvimex.model.Onboard;
import com.ralvimex.R;
import com.ralvimex.ui2.AppUtils;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class OnBoardingActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private OnboardingPagerAdapter adapter;
    private ArrayList<Onboard> onboardingItems;
    /**
     * Set by onPageSelected when index 3 is shown and never cleared; while true, every later
     * scroll-state change rewrites the Boarding flag.
     */
    private boolean lastPageReached = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApplicationInfo app = getApplicationInfo();

        if (app != null) {
            // Fabric with Crashlytics and Twitter is started only when the app is not built
            // debuggable; debug builds just log the mode.
            if ((app.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                Log.d("DEBUG_MSG", "Mode: debug");
            } else {
                TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
                Fabric.with(this, new Crashlytics(), new Twitter(authConfig));
            }
        }

        // STATUS 0, also the default when the key is absent, means topics were never subscribed;
        // subscribeToTopics stores 1, so this runs once until the app data is cleared.
        SharedPreferences settings = getSharedPreferences("FIREBASE", Context.MODE_PRIVATE);
        if (settings.getInt("STATUS", 0) == 0)
            subscribeToTopics();

        // The isInitialized check stops a re-created activity from initializing the SDK a second
        // time; the callback only logs whether an access token exists.
        if (AppUtils.isFacebookEnabled() && !FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext(), new FacebookSdk.InitializeCallback() {
                @Override
                public void onInitialized() {
                    if (AccessToken.getCurrentAccessToken() == null) {
                        Log.d("FACEBOOK", "not logged in yet");
                    } else {
                        Log.d("FACEBOOK", "Logged in");
                    }
                }
            });
            AppEventsLogger.activateApp(this.getApplication());
        }

        // Any extras go through the key-based routing; with no extras the saved onboarding flag
        // decides.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            routeFromExtras(extras);
        } else {
            routeFromStartup();
        }
    }

    private void routeFromStartup() {
        SharedPreferences prefs = this.getApplicationContext().getSharedPreferences("Boarding", Context.MODE_PRIVATE);
        // getString defaults to an empty string, so a missing flag counts as not onboarded and
        // shows the pages.
        if (prefs.getString("is", "").equals("1")) {
            startActivity(new Intent(this.getApplicationContext(), MainActivity.class));
            finish();
        } else {
            showOnboardingPages();
        }
    }

    /**
     * Checks keys in a fixed priority: fund_id, security_id, go_to_billion, url_promotion,
     * recent_transaction, and the first non-null one wins. For example, extras holding both
     * security_id "12" and url_promotion open StockProfileActivity with id 12. Integer.parseInt
     * throws NumberFormatException for a non-numeric id string. go_to_billion and
     * recent_transaction only need to be present; their values are not read.
     */
    private void routeFromExtras(Bundle extras) {

        String content = extras.getString("content");
        String fundId = extras.getString("fund_id");
        String securityId = extras.getString("security_id");
        String goToBillion = extras.getString("go_to_billion");
        String urlPromotion = extras.getString("url_promotion");
        String recentTransaction = extras.getString("recent_transaction");

        if (fundId != null) {
            Intent intent = new Intent(this.getApplicationContext(), BillionaireProfileActivity.class);
            intent.putExtra("id", Integer.parseInt(fundId));
            startActivity(intent);
            finish();
        } else if (securityId != null) {
            Intent intent = new Intent(this.getApplicationContext(), StockProfileActivity.class);
            intent.putExtra("id", Integer.parseInt(securityId));
            startActivity(intent);
            finish();
        } else if (goToBillion != null) {
            startActivity(new Intent(this.getApplicationContext(), IndexViewActivity.class));
            finish();
        } else if (urlPromotion != null) {
            Intent intent = new Intent(this.getApplicationContext(), WebNewsActivity.class);
            intent.putExtra("url", urlPromotion);
            startActivity(intent);
            finish();
        } else if (recentTransaction != null) {
            startActivity(new Intent(this.getApplicationContext(), RecentViewActivity.class));
            finish();
        } else {
            routeFromStartup();
        }
    }

    /**
     * Subscribes to the per-user channel topic when the stored session has a non-empty userId, and
     * to three broadcast topics, then stores STATUS 1. The mark is written even when there is no
     * user, so a user who signs in later gets the channel topic from SignActivity's login, not
     * from here.
     */
    private void subscribeToTopics() {
        UserSession.loadSession(this);
        if (UserSession.userId != null && !UserSession.userId.equals("")) {
            String userTopic = "channel_" + UserSession.userId;
            FirebaseMessaging.getInstance().subscribeToTopic(userTopic);
        }

        FirebaseMessaging.getInstance().subscribeToTopic("RecentTransactionsAlert");
        FirebaseMessaging.getInstance().subscribeToTopic("NewsAlert");
        FirebaseMessaging.getInstance().subscribeToTopic("WeeklyPerformanceAlert");

        SharedPreferences settings = getSharedPreferences("FIREBASE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("STATUS", 1);
        editor.commit();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds four Onboard items whose type values 0 to 3 match their pager positions, attaches the
     * adapter and installs the listener that records completion.
     */
    private void showOnboardingPages() {
        setContentView(R.layout.activity_on_boarding2);

        Typeface.createFromAsset(this.getApplicationContext().getAssets(), getString(R.string.text_font));

        viewPager = (ViewPager) findViewById(R.id.on_boarding_viewpager);

        onboardingItems = new ArrayList<>();

        Onboard page = new Onboard();
        page.setType(0);
        onboardingItems.add(page);

        page = new Onboard();
        page.setType(1);
        onboardingItems.add(page);

        page = new Onboard();
        page.setType(2);
        onboardingItems.add(page);

        page = new Onboard();
        page.setType(3);
        onboardingItems.add(page);

        adapter = new OnboardingPagerAdapter(this, onboardingItems);
        viewPager.setAdapter(adapter);

        // onPageSelected only sets lastPageReached; the flag itself is written in
        // onPageScrollStateChanged, so it is saved on the next scroll-state change after the last
        // page is selected, such as the swipe settling to idle.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 3) // there is only 4 pages
                {
                    lastPageReached = true;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int value) {
                if (lastPageReached) {
                    SharedPreferences prefs =
                            OnBoardingActivity.this.getApplicationContext().getSharedPreferences(
                                    "Boarding", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("is", "1");
                    editor.commit();
                }
            }
        });
    }

    /**
     * Persists the same "is" = "1" flag as the page listener before leaving, so the next launch
     * goes straight to MainActivity even if the last page was never shown.
     */
    public void skipClick(View v) {
        SharedPreferences prefs =
                this.getApplicationContext().getSharedPreferences(
                        "Boarding", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("is", "1");
        editor.commit();
        startActivity(new Intent(this.getApplicationContext(), MainActivity.class));
        finish();
    }

    /**
     * From page 2 this moves to page 3; on page 3 the call does nothing.
     */
    public void nextPageClick(View v) {
        int currentPage = viewPager.getCurrentItem();
        if (currentPage < 3) { // the last page has index 3
            viewPager.setCurrentItem(currentPage + 1);
        }
    }

    /**
     * Writes no flag itself and relies on the page listener having recorded completion once the
     * last page was reached.
     */
    public void startApp(View v) {
        startActivity(new Intent(this.getApplicationContext(), MainActivity.class));
        finish();
    }
}
