/*
 * Stand-in for the Twitter kit's com.twitter.sdk.android.core.TwitterSession: a signed-in user and
 * the auth token of that sign-in.
 */
package com.twitter.sdk.android.core;

public class TwitterSession {

    private final TwitterAuthToken authToken;
    private final long userId;
    private final String userName;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
    }

    /**
     * Unlike the real class, offers no getUserId or getUserName.
     */
    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
