/*
 * Stand-in for the Twitter kit's com.twitter.sdk.android.core.TwitterException.
 */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String detailMessage) {
        super(detailMessage);
    }
}
