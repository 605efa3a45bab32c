/*
 * Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), the crash-reporting Fabric kit:
 * crash reporting can't be reached from here, so this kit reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
