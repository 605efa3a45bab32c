/*
 * Stand-in for the GCM Network Manager's com.google.android.gms.gcm.GcmTaskService
 * (play-services-gcm is not served): a Service whose onRunTask the stand-in GcmNetworkManager
 * calls when a scheduled task's time comes.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public abstract int onRunTask(TaskParams params);

    public void onInitializeTasks() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binds nothing here, while the real service returns a binder that Play services uses.
        return null;
    }

    // Gives a service made by GcmNetworkManager its Context.
    void attachContext(Context context) {
        attachBaseContext(context);
    }
}
