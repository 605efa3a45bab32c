/*
 * Stand-in for Google Analytics (play-services-analytics, com.google.android.gms.analytics.GoogleAnalytics):
 * the analytics service can't be reached from here. It hands out trackers that only keep the hits
 * they are given.
 */
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private boolean autoActivityReports;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The config resource is only stored, not read for tracker settings as the library does.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }

    public void enableAutoActivityReports(Application application) {
        autoActivityReports = true;
    }
}
