/*
 * Stand-in for Flurry analytics (com.flurry.android.FlurryAgent): Flurry can't be reached from
 * here. It only keeps the API key it is given and counts sessions and page views.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    private static String apiKey;
    private static int openSessions;
    private static int pageViews;

    private FlurryAgent() {
    }

    public static synchronized void onStartSession(Context context, String key) {
        apiKey = key;
        openSessions++;
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
        }
    }

    public static synchronized void onPageView() {
        pageViews++;
    }

    public static class Builder {
        private boolean logEnabled;

        public Builder() {
        }

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        /**
         * Only stores the key and ignores the log setting and context, whereas Flurry starts its
         * agent here.
         */
        public void build(Context context, String key) {
            synchronized (FlurryAgent.class) {
                apiKey = key;
            }
        }
    }
}
