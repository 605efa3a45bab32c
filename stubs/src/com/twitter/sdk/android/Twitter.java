/*
 * Stand-in for the Twitter kit (com.twitter.sdk.android.Twitter), started through Fabric.with:
 * Twitter can't be reached from here. It keeps the auth config it is given, which the stand-in
 * TwitterAuthClient signs in with.
 */
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {

    private static TwitterAuthConfig currentAuthConfig;

    public Twitter(TwitterAuthConfig authConfig) {
        currentAuthConfig = authConfig;
    }

    public static TwitterAuthConfig getAuthConfig() {
        return currentAuthConfig;
    }
}
