/*
 * Callback pair: onSuccess gets the result, onFailure the error.
 */
package com.ralvimex.net;

public interface ResultCallback<T> {

    public void onSuccess(T data);
    public void onFailure(Throwable error);
}
