package com.ralvimex.services;

import android.util.Log;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.ralvimex.UserSession;

/**
 * Background GCM task that flags the signed-in user's details as needing an update
 * and saves the session.
 */
public class UserUpdateTask extends GcmTaskService {

    // Task implementation
    @Override
    public int onRunTask(TaskParams taskParams) {

        Log.d("UserUpdateTask", "User Updated.");

        // Set the update flag to true
        UserSession.loadSession(this);
        // The session is reloaded first so the flag is saved on top of the stored state.
        // Signed-out users are left unchanged.
        if (UserSession.signedIn) {
            UserSession.needUpdate = true;
            UserSession.saveSession(getApplicationContext());
        }

        return GcmNetworkManager.RESULT_SUCCESS;
    }

    @Override
    public void onInitializeTasks() {
    }
}
