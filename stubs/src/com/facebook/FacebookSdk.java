/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookSdk: Facebook can't be reached from here.
 * sdkInitialize marks the SDK initialized and calls back at once.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static boolean initialized;

    public interface InitializeCallback {
        void onInitialized();
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * The context goes unused here, unlike the SDK, which reads the app ID from the manifest.
     */
    public static synchronized void sdkInitialize(Context context, InitializeCallback callback) {
        initialized = true;
        if (callback != null) {
            callback.onInitialized();
        }
    }
}
