/*
 * Stand-in for the LinkedIn Mobile SDK's com.linkedin.platform.LISessionManager: LinkedIn sign-in
 * can't be reached from here. init() answers onAuthSuccess, on the main looper, with a session
 * whose access token is made from what it was handed (the activity's package and the scope), so
 * the same app and scope always get the same identity.
 */
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import java.util.UUID;

public class LISessionManager {

    private static LISessionManager instance;

    private LISession session = new LISession(null, null);

    private LISessionManager() {
    }

    public static synchronized LISessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new LISessionManager();
        }
        return instance;
    }

    /**
     * Succeeds at once without the LinkedIn app, ignores showGoToAppStoreDialog and never calls
     * onAuthError; LinkedIn's init hands off to its app and finishes in onActivityResult, which
     * does nothing here.
     */
    public void init(Activity activity, Scope scope, final AuthListener callback, boolean showGoToAppStoreDialog) {
        String scopeValue = scope.createScope();
        String identity = activity.getPackageName() + ":" + scopeValue;
        session = new LISession(UUID.nameUUIDFromBytes(identity.getBytes()).toString(), scopeValue);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAuthSuccess();
            }
        });
    }

    public LISession getSession() {
        return session;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
