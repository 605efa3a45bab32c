/*
 * Stand-in for Firebase Instance ID's com.google.firebase.iid.FirebaseInstanceIdService: a plain
 * Service whose onTokenRefresh() subclasses override.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
