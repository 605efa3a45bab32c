/*
 * Reacts to a single action and ignores every other broadcast it receives. It reloads UserSession
 * from storage before reading the username and password, so the login uses the stored values
 * rather than whatever is in memory. Both login outcomes go through endLogin, so the in-progress
 * flag is cleared either way.
 */
package com.ralvimex.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvimex.UserSession;
import com.ralvimex.model.User;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;

/**
 * Takes the VERIFY_SUCCESS_FROM_CIMB that FromAppActivity sends once the verification code
 * matches, logs the stored user in again so the session picks up the account's new state, then
 * ends the login in progress and sends END_LOGIN_CIMB with the outcome under
 * "success_cimb_login".
 */
public class CimbLoginReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.ralvimex.android.VERIFY_SUCCESS_FROM_CIMB".equals(intent.getAction())) {
            // The application context outlives this receiver, whose own context is valid only
            // during onReceive, while the login callback arrives later.
            final Context appContext = context.getApplicationContext();
            UserSession.loadSession(appContext);
            // Asynchronous: onReceive returns before the result, which arrives in one of the two
            // callbacks.
            ApiRequests.loginUser(getClass().getName(), UserSession.username, UserSession.password, new ResultCallback<User>() {
                @Override
                public void onSuccess(User user) {
                    endLogin(appContext, true);
                }

                @Override
                public void onFailure(Throwable error) {
                    endLogin(appContext, false);
                }
            });
        }
    }

    private void endLogin(Context context, boolean success) {
        // Cleared before the broadcast, so listeners of END_LOGIN_CIMB already see no login in
        // progress.
        UserSession.setDoingBrokerLogin(false);
        Intent endLogin = new Intent("com.ralvimex.android.END_LOGIN_CIMB");
        endLogin.putExtra("success_cimb_login", success);
        context.sendBroadcast(endLogin);
    }
}
