/*
 * Stand-in for the Twitter kit's com.twitter.sdk.android.core.identity.TwitterAuthClient: Twitter
 * sign-in can't be reached from here. authorize() answers, on the main looper, with a session
 * whose token and secret are made from what the app handed the Twitter kit (its consumer key and
 * secret) and the package of the activity, so the same app always gets the same identity.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterAuthClient {

    public TwitterAuthClient() {
    }

    /**
     * Always calls success with no app or web sign-in and no failure path; the real authorize
     * starts an OAuth flow whose answer arrives through onActivityResult, which does nothing here.
     */
    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        TwitterAuthConfig config = Twitter.getAuthConfig();
        String key = config != null ? config.getConsumerKey() : "";
        String secret = config != null ? config.getConsumerSecret() : "";
        String identity = key + ":" + activity.getPackageName();
        UUID userUuid = UUID.nameUUIDFromBytes(identity.getBytes());
        TwitterAuthToken authToken = new TwitterAuthToken(
                userUuid.toString(),
                UUID.nameUUIDFromBytes((secret + ":" + identity).getBytes()).toString());
        final TwitterSession session = new TwitterSession(authToken,
                userUuid.getMostSignificantBits() & Long.MAX_VALUE, activity.getPackageName());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.success(new Result<TwitterSession>(session));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
