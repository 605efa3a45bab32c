/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookCallback: the outcome of a Facebook call.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
