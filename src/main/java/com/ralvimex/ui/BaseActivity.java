/*
 * Provides a base activity that tracks a broker login in progress, shows a loading dialog while
 * UserSession reports one, and reacts to the END_LOGIN_CIMB broadcast when it finishes. On each
 * resume it reloads the session and decides whether to log in again with stored credentials,
 * unblock the screen, offer a rating prompt, or start a linking or validation activity. It also
 * follows the Intercom unread-conversation count. Subclasses react through the hook methods
 * onUnreadCountChanged, unblockScreen, refresh and onLoginSucceeded, which do nothing here. The
 * lifecycle order matters: onCreate builds the dialog that later callbacks use, onStart registers
 * the receiver that onStop unregisters, and onResume adds the listener that onPause removes.
 */
package com.ralvimex.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.ralvimex.UserSession;
import com.ralvimex.activities.CimbClientActivity;
import com.ralvimex.activities.ValidateITradeActivity;
import com.ralvimex.ui2.RateDialog;
import com.ralvimex.ui2.DoingCimbLoginDialog;
import com.ralvimex.components.NetworkUtils;
import com.ralvimex.model.User;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.R;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UnreadConversationCountListener;

public class BaseActivity extends AppCompatActivity implements BaseFragment.RefreshListener {

    // Utilities
    protected DoingCimbLoginDialog loadingDialog;

    /**
     * Created lazily in onStart so that loadingCheck can repost itself on the main thread.
     */
    protected Handler handler;
    // Keeps polling every 2 seconds until the login in progress ends, then hides the loading dialog
    protected Runnable loadingCheck = new Runnable() {
        @Override
        public void run() {
            // When the login has ended, the dialog is dismissed and nothing is reposted, so the
            // polling chain stops.
            if (!UserSession.isLoginInProgress()) {
                if(loadingDialog!=null){
                    loadingDialog.dismiss();
                }
            }else {
                if(handler!=null){
                    handler.postDelayed(loadingCheck, 2000);
                }
            }
        }
    };

    // Intercom
    public int unreadCount;

    // Broadcaster Status de Login
    protected LoginResultReceiver loginReceiver;
    protected IntentFilter loginFilter;

    /**
     * Added in onResume and removed in onPause, so count updates arrive only while the activity is
     * in the foreground.
     */
    protected final UnreadConversationCountListener unreadListener = new UnreadConversationCountListener() {
        @Override
        public void onCountUpdate(int count) {
            unreadCount = count;
            onUnreadCountChanged(unreadCount);
        }
    };

    /**
     * Handles the end of a broker login. It clears the in-progress flag first, so loadingCheck
     * stops reposting on its next run.
     */
    protected class LoginResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.ralvimex.android.END_LOGIN_CIMB")) {
                UserSession.setDoingBrokerLogin(false);
                // A missing extra counts as a failure because the default is false. On failure,
                // checkLoginState decides again what the screen should show.
                if (intent.getBooleanExtra("success_cimb_login", false)) {// Login Exitoso
                    if (UserSession.signedIn && UserSession.cimbLinked) {
                        onLoginSucceeded();
                        loadingDialog.dismiss();
                    } else {
                        loadingDialog.dismiss();
                    }
                } else {// Error al loguearse
                    checkLoginState();
                    loadingDialog.dismiss();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog must exist before onStart, onResume and onStop, because they call show or
        // dismiss on it without a null check.
        loadingDialog = new DoingCimbLoginDialog(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reads the current count once, so subclasses receive a value before the listener's first
        // update.
        unreadCount = Intercom.client().getUnreadConversationCount();
        onUnreadCountChanged(unreadCount);
        Intercom.client().setInAppMessageVisibility(Intercom.Visibility.VISIBLE);
        loginFilter = new IntentFilter("com.ralvimex.android.END_LOGIN_CIMB");
        loginReceiver = new LoginResultReceiver();
        // Registered for the visible lifetime only; the matching unregister is in onStop.
        registerReceiver(loginReceiver, loginFilter);
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(loadingCheck, 2000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(loginReceiver);
        loadingDialog.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A NullPointerException from Intercom is logged so that pausing continues normally.
        try {
            Intercom.client().removeUnreadConversationCountListener(unreadListener);
        } catch (NullPointerException npe) {
            Log.e("ERROR_MSG", "Intercom Error " + npe);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Online, the login flag is refreshed, then the dialog is shown while a login runs, or
        // else the session is checked. Offline, only the rating prompt can appear.
        if (NetworkUtils.isConnected(getApplicationContext())) {
            UserSession.refreshDoingCimbLogin();
            if (UserSession.isLoginInProgress()) {
                loadingDialog.show();
            } else {
                loadingDialog.dismiss();
                checkLoginState();
            }
        }else{
            if (UserSession.shouldShowRate(this)) {
                new RateDialog(this).show();
            }
        }

        Log.d("DEBUG_MSG3", "Fin on resume");

        Intercom.client().addUnreadConversationCountListener(unreadListener);

    }

    /**
     * Reloads the session and acts only when connected. When linked and signed in, it may show the
     * rating prompt. When linked but not signed in, it either logs in again or unblocks the screen
     * if a trial or free days apply. When not linked, it may start CimbClientActivity or
     * ValidateITradeActivity depending on the stored answers.
     */
    public void checkLoginState() {
        UserSession.loadSession(getApplicationContext());
        if (NetworkUtils.isConnected(getApplicationContext())) {

            if (UserSession.cimbLinked) {
                if (UserSession.signedIn) {

                    if (UserSession.shouldShowRate(this)) {
                        new RateDialog(this).show();
                    }

                } else {
                    if (UserSession.needUpdate) {

                        final BaseActivity activity = this;

                        // Logs in asynchronously with the stored username and password, tagging
                        // the request with this activity's class name.
                        ApiRequests.loginUser(getClass().getName(), UserSession.username, UserSession.password, new ResultCallback<User>() {
                            @Override
                            public void onSuccess(User response) {
                                if (activity != null) {

                                    // Builds the push topic from the returned id; for example,
                                    // user id 42 gives "channel_42".
                                    String temp = "channel_";
                                    temp += response.getUser_id();
                                    FirebaseMessaging.getInstance().subscribeToTopic(temp);

                                    // Saves the response and then reloads the session, so the
                                    // signedIn check below reflects the new login.
                                    UserSession.saveUser(getApplicationContext(), response);

                                    UserSession.loadSession(getApplicationContext());
                                    if (UserSession.signedIn) {
                                        loadingDialog.dismiss();
                                        unblockScreen();
                                        if (UserSession.shouldShowRate(activity)) {
                                            new RateDialog(activity).show();
                                        }
                                    } else {
                                        // Uses the same unlock rule as the branch that needs no
                                        // update: a trial available while linked, or a free-days
                                        // status other than 0.
                                        if ((UserSession.trialAvailable && UserSession.cimbLinked) || UserSession.getFreeDaysStatus(activity) != 0) {
                                            unblockScreen();
                                            if (UserSession.shouldShowRate(activity)) {
                                                new RateDialog(activity).show();
                                            }

                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                // On failure, Intercom is switched back to an unidentified user
                                // and a long error toast is shown.
                                Intercom.client().reset();
                                Intercom.client().registerUnidentifiedUser();
                                Toast.makeText(getApplicationContext(), getString(R.string.error_login), Toast.LENGTH_LONG).show();
                            }
                        });


                    } else {
                        if ((UserSession.trialAvailable && UserSession.cimbLinked) || UserSession.getFreeDaysStatus(this) != 0) {
                            unblockScreen();
                            if (UserSession.shouldShowRate(this)) {
                                new RateDialog(this).show();
                            }

                        }
                    }
                }
            }else{
                // An empty random cost leads to the linking prompt. A non-empty one with stored
                // answer 1 opens ValidateITradeActivity instead.
                if (UserSession.getRandomCost().equals("")) {
                    // Volver a intentar enlazar y loguear
                    if(!UserSession.isAnsweredCimbClient(this)) {
                        if (UserSession.getFreeDaysStatus(this) != 0) {
                            if (UserSession.shouldShowApsPrompt(this)) {
                                startActivity(new Intent(getApplicationContext(), CimbClientActivity.class));
                            }
                        }
                    }
                } else {
                    if (UserSession.getAnsweredCimbClient(this) == 1) {
                        startActivity(new Intent(this, ValidateITradeActivity.class));
                    } else {
                        if (UserSession.getAnsweredCimbClient(this) == 3) {
                        }
                    }
                }
            }

        }

    }

    /**
     * Hooks with empty defaults, meant to be overridden by subclasses such as LoginBlockActivity.
     */
    public void onUnreadCountChanged(int i) {
    }

    public void unblockScreen() {
        // no-op
    }

    @Override
    public void refresh() {
    }

    public void onLoginSucceeded() {
    }
}
