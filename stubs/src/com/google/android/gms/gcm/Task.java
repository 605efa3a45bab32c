/*
 * Stand-in for the GCM Network Manager's com.google.android.gms.gcm.Task (play-services-gcm is not
 * served): what a scheduled task names, its service class and its tag.
 */
package com.google.android.gms.gcm;

public abstract class Task {

    private final String serviceName;
    private final String tag;

    Task(String serviceName, String tag) {
        this.serviceName = serviceName;
        this.tag = tag;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTag() {
        return tag;
    }
}
