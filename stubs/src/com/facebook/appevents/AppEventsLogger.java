/*
 * Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger: Facebook app events
 * can't be reached from here, so logged events are only kept (getLoggedEvents), each as its name,
 * value and parameters.
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

    private static final List<Object[]> loggedEvents = new ArrayList<Object[]>();
    private static boolean activated;

    private AppEventsLogger() {
    }

    /**
     * Only sets a flag, whereas the SDK also starts tracking activations and sessions for the
     * application.
     */
    public static void activateApp(Application application) {
        activated = true;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum) {
        logEvent(eventName, valueToSum, null);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        synchronized (loggedEvents) {
            loggedEvents.add(new Object[] {eventName, valueToSum, parameters});
        }
    }

    public static List<Object[]> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<Object[]>(loggedEvents);
        }
    }
}
