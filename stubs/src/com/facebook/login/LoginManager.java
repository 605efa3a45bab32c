/*
 * Stand-in for the Facebook SDK's com.facebook.login.LoginManager: Facebook sign-in can't be
 * reached from here. logInWithReadPermissions answers the registered callback, on the main looper,
 * with onSuccess and an AccessToken made from what it was handed (the activity's package and the
 * permissions asked for), so the same app and permissions always get the same identity. That
 * token becomes the current AccessToken.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The callbackManager is ignored and only the last callback is kept, unlike the SDK, which
     * delivers the login result through the callbackManager.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String applicationId = activity.getPackageName();
        String identity = applicationId + ":" + permissions;
        AccessToken token = new AccessToken(
                UUID.nameUUIDFromBytes(("token:" + identity).getBytes()).toString(),
                applicationId,
                UUID.nameUUIDFromBytes(("user:" + identity).getBytes()).toString(),
                permissions);
        AccessToken.setCurrentAccessToken(token);
        final LoginResult result = new LoginResult(token);
        final FacebookCallback<LoginResult> target = callback;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onSuccess(result);
                }
            });
        }
    }
}
