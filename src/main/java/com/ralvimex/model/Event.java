/*
 * Describes one analytics event and sends it to Google Analytics, Facebook App Events or both. The
 * constructor stores the values and works out a debug prefix from the application's debuggable
 * flag. track() then picks the destination from track_with, and each send method checks its own
 * required fields before logging anything. The public constants are the destination codes plus the
 * category, action, label and event-name strings callers can pass in.
 */
package com.ralvimex.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralvimex.RalviMexApp;

import java.util.HashMap;
import java.util.Map;

public class Event {
    /**
     * Destination codes for track_with; any other value makes track() send nothing.
     */
    public static final int TRACK_FB_GA = 1;
    public static final int TRACK_GA = 2;
    public static final int TRACK_FB = 3;

    /**
     * Answer values for the ARE_YOU_CIMB question.
     */
    public static final String YES_ARE_YOU_CIMB = "YES";
    public static final String NO_ARE_YOU_CIMB = "NO";
        
    public static final String PREFIX = "DEB";
    
    public static final String EVENT_FROM_DEEP_LINK = "from_Brokerly";
    public static final String CONTENT_RATE_REVIEW = "rate_review";
    public static final String CONTENT_RATE_VALUE = "rate_value";
    public static final String LABEL_RATE = "Value: ";

    public static final String CATEGORY_FROM_DEEP_LINK = "From Brokerly";
    public static final String CATEGORY_CIMB_ACCOUNT = "Examplebank Account";
    public static final String CATEGORY_RATE_APP = "Rate App";
    public static final String CATEGORY_EXPIRE = "App";

    public static final String ACTION_FROM_DEEP_LINK1 = "Follow ";
    public static final String ACTION_FROM_DEEP_LINK2 = " from Brokerly ";
    public static final String ACTION_ARE_YOU_CIMB = "Are you Examplebank Client";
    public static final String ACTION_OPEN_CIMB_ACCOUNT = "Open Examplebank Account";
    public static final String ACTION_VALIDATE_CIMB_ACCOUNT = "Validate Examplebank Account";
    public static final String ACTION_RATE = "Rate";
    public static final String ACTION_TRIAL_ALMOST_OVER = "Trial is almost over";
    public static final String ACTION_EXPIRE = "App expire";

    public static final String LOGEVENT_YES_ARE_YOU_CIMB = "are_you_examplebank_client_YES";
    public static final String LOGEVENT_NO_ARE_YOU_CIMB = "are_you_examplebank_client_NO";
    public static final String LOGEVENT_OPEN_CIMB_ACCOUNT = "open_examplebank_account";
    public static final String LOGEVENT_VALIDATE_CIMB_ACCOUNT = "validate_examplebank_account";
    public static final String LOGEVENT_RATE_APP = "rate_app";
    public static final String LOGEVENT_TRIAL_ALMOST_OVER = "trial_is almost_over";
    public static final String LOGEVENT_APP_EXPIRE = "app_expire";

    private Context mContext;
    private int mTrack_with;
    private String mCategory;
    private String mAction;
    private String mLabel;
    /**
     * trackFacebook copies this into a Bundle key by key; when it is null no Facebook event is
     * sent at all.
     */
    private HashMap<String, String> mParametersToPut;
    private String mLogEvent;
    /**
     * Sent as the numeric value of every Facebook event, with or without parameters.
     */
    private double mValueToSum;
    /**
     * PREFIX on debuggable builds and empty otherwise, set once in the constructor.
     */
    private String mPrefix;


    public Event(Context context, int track_with, String category, String action, String label, String log_event, HashMap<String, String> parametersToPut, double amount){
        mContext = context;
        mTrack_with = track_with;
        mCategory = category;
        mAction = action;
        mLabel = label;
        mParametersToPut = parametersToPut;
        mLogEvent = log_event;
        mValueToSum = amount;

        // Reads the app-wide context, so RalviMexApp must have its context ready before any Event
        // is built; a null ApplicationInfo falls back to an empty prefix.
        ApplicationInfo app = RalviMexApp.getAppContext().getApplicationInfo();
        if(app!=null){
            if ((app.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                mPrefix = PREFIX;
                Log.d("DEBUG_MSG3", "PREFIX " + mPrefix);
            }else{
                mPrefix = "";
                Log.d("DEBUG_MSG3", "PREFIX NULL");
            }
        }else{
            mPrefix = "";
        }
    }

    public void track(){
        // TRACK_FB_GA sends to Google Analytics first, then to Facebook.
        switch (mTrack_with){
            case TRACK_FB:
                trackFacebook();
                break;
            case TRACK_GA:
                trackGoogleAnalytics();
                break;
            case TRACK_FB_GA:
                trackGoogleAnalytics();
                trackFacebook();
                break;
        }
    }

    public void trackGoogleAnalytics(){
        // Category and action are both required, and if either is null nothing is sent. The label
        // is added only when it is non-empty, and each string sent carries PREFIX in front.
        if(mCategory!=null && mAction!=null){
            // The cast needs the application context to be a RalviMexApp.
            Tracker t = ((RalviMexApp) mContext.getApplicationContext()).getTracker(RalviMexApp.TrackerName.APP_TRACKER);
            if(mLabel==null || mLabel.equals("") ){
                t.send(new HitBuilders.EventBuilder()
                        .setCategory(PREFIX + mCategory)
                        .setAction(PREFIX + mAction)
                        .build());
            }else {
                t.send(new HitBuilders.EventBuilder()
                        .setCategory(PREFIX + mCategory)
                        .setAction(PREFIX + mAction)
                        .setLabel(PREFIX + mLabel)
                        .build());
            }
        }
    }

    public void trackFacebook(){
        // Sends only when both the parameter map and log_event are set; an empty map still sends,
        // but through the logEvent overload that takes no Bundle.
        if(mParametersToPut!=null && mLogEvent!=null){
            AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
            Bundle parameters = new Bundle();

            for (Map.Entry<String, String> entry : mParametersToPut.entrySet()) {
                parameters.putString(entry.getKey(), entry.getValue());
            }
            if(mParametersToPut.size()>0) {
                logger.logEvent(PREFIX + mLogEvent, mValueToSum, parameters);
            }else{
                logger.logEvent(PREFIX + mLogEvent, mValueToSum);
            }
        }
    }
}
