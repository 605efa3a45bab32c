/*
 * Stand-in for Fabric's io.fabric.sdk.android.Kit: the type of what Fabric.with starts
 * (Crashlytics, the Twitter kit). Fabric can't be reached from here.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
