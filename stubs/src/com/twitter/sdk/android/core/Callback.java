/*
 * Stand-in for the Twitter kit's com.twitter.sdk.android.core.Callback: success or failure of a
 * Twitter call.
 */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
