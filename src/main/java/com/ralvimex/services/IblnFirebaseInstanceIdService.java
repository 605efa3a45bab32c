/*
 * Sends each refreshed Firebase push token to Intercom, passing the application context, through
 * one Intercom push client the service keeps for its lifetime.
 */
package com.ralvimex.services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import io.intercom.android.sdk.push.IntercomPushClient;

public class IblnFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private final IntercomPushClient intercomClient = new IntercomPushClient();

    @Override
    public void onTokenRefresh() {
        final String token = FirebaseInstanceId.getInstance().getToken();
        intercomClient.sendTokenToIntercom(getApplication(), token);
    }
}
