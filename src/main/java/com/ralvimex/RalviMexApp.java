/*
 * Application class that runs once per process. MultiDex is installed before anything else. At
 * start the stored login is read from the local database into Globals, and the user is registered
 * with Intercom as identified or unidentified. Globals is then initialized. The class also exposes
 * the application context statically and builds one Google Analytics tracker on demand, which all
 * callers share.
 */
package com.ralvimex;

import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ralvimex.database.DatabaseHelper;
import com.ralvimex.R;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

import java.util.HashMap;
import java.util.Map;

public class RalviMexApp extends android.support.multidex.MultiDexApplication {
    private static Context appContext;
    public static enum TrackerName {
        APP_TRACKER
    }
    public Tracker tracker;

    HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();
    private static boolean isPreHoneycomb;

    @Override
    public void onCreate() {
        super.onCreate();

        // The context is kept statically so getAppContext can return it. Until this line runs it
        // is null.
        appContext = getApplicationContext();

        // Set up Intercom
        isPreHoneycomb = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
        Intercom.initialize(this,
                "android_sdk-YOUR_INTERCOM_API_KEY",
                "YOUR_INTERCOM_APP_ID");

        // Set the static variable user to be available all within the app.
        DatabaseHelper db = new DatabaseHelper(this.getBaseContext(),1);
        // Index 0 holds the email and index 1 the token. A null email means no one is logged in.
        String[] user = db.getUser();
        if(user[0]==null)
        {
            Globals.isLogged = false;
            Globals.userEmail = null;
            Globals.userToken = null;
        }
        else
        {
            Globals.isLogged = true;
            Globals.userEmail = user[0];
            Globals.userToken = user[1];
        }

        if(Globals.isLogged==true)
        {
            // The email doubles as the Intercom user id.
            Intercom.client().registerIdentifiedUser(Registration.create().withUserId(user[0]));

            Map<String, Object> userAttributes = new HashMap<String, Object>();
            userAttributes.put("email", user[0]);

            Intercom.client().updateUser(userAttributes);
        }
        else {
            Intercom.client().registerUnidentifiedUser();
        }
        // Runs last, after the login fields of Globals have been set.
        Globals.init(this);

    }

    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes from secondary dex files
        // can load on older platform versions.
        MultiDex.install(this);
    }

    public Tracker getTracker(final TrackerName trackerId) {
        // Every tracker id yields the same tracker, which the first call creates.
        initTracker();
        return tracker;
    }
    public static Context getAppContext() {
        return appContext;
    }

    public void initTracker() {
        // The null check means the tracker is created once, and exception reporting and automatic
        // activity reports are switched on only once.
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = createTracker(analytics);
            tracker.enableExceptionReporting(true);
            analytics.enableAutoActivityReports(this);
        }
    }

    public Tracker createTracker(GoogleAnalytics analytics) {
        // Tracker settings come from the app_tracker XML resource.
        return analytics.newTracker(R.xml.app_tracker);
    }

}
