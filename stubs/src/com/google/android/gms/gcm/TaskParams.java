/*
 * Stand-in for the GCM Network Manager's com.google.android.gms.gcm.TaskParams (play-services-gcm is
 * not served): what a run of a task is handed, its tag.
 */
package com.google.android.gms.gcm;

public class TaskParams {

    private final String tag;

    public TaskParams(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
