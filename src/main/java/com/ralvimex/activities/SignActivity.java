/*
 * Combined sign-up and sign-in screen that returns a result to its caller. onCreate adds both
 * views, with the sign-up panel visible and the sign-in panel gone, and their buttons swap which
 * container is shown. The login action sends the typed email and password through
 * ApiRequests.loginUser. On success it saves the user, subscribes to the user's channel topic and
 * finishes with RESULT_OK; on failure it shows an error and resets Intercom to an unidentified
 * user. onBackPressed finishes with RESULT_CANCELED.
 */
package com.ralvimex.activities;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ralvimex.UserSession;
import com.ralvimex.model.User;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;
import com.ralvimex.ui.BaseActivity;
import com.ralvimex.views.SignInView;
import com.ralvimex.views.SignUpView;

import io.intercom.android.sdk.Intercom;

public class SignActivity extends BaseActivity{

    public Toolbar toolbar;
    private SignUpView signUpView;
    private SignInView signInView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_header_icon);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Both panels stay alive for the life of the activity, and switching only toggles
        // container visibility, so text typed in either view is kept.
        signUpView = new SignUpView(this);
        final LinearLayout containerView = (LinearLayout) findViewById(R.id.container_view);
        containerView.addView(signUpView);
        containerView.setVisibility(View.VISIBLE);

        signInView = new SignInView(this);
        final LinearLayout containerView2 = (LinearLayout) findViewById(R.id.container_view2);
        containerView2.addView(signInView);
        containerView2.setVisibility(View.GONE);

        signUpView.signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                containerView.setVisibility(View.GONE);
                containerView2.setVisibility(View.VISIBLE);
            }
        });

        // signUpButtonLayout on the sign-in view starts the login request rather than switching
        // panels; className is captured once, when the listener is created, and passed to
        // loginUser.
        signInView.signUpButtonLayout.setOnClickListener(new View.OnClickListener() {
            String className = SignActivity.this.getClass().getName();
            @Override
            public void onClick(View v) {
                ApiRequests.loginUser(className,signInView.emailText.getText().toString(),signInView.passwordText.getText().toString(), new ResultCallback<User>() {
                    @Override
                    public void onSuccess(User user) {
                        // The sign-in toast appears only if UserSession.signedIn is already true
                        // at this point, before saveUserQuick runs below.
                        if (UserSession.signedIn) {
                            Toast.makeText(SignActivity.this, R.string.sign_in_ok, Toast.LENGTH_SHORT).show();
                        }

                        UserSession.saveUserQuick(getApplicationContext(), user);
                        // The topic name matches the channel_ topic that OnBoardingActivity
                        // subscribes for a stored userId; a null id skips the subscription.
                        if (user.getUser_id()!= null) {
                            String userTopic = "channel_" + user.getUser_id();
                            FirebaseMessaging.getInstance().subscribeToTopic(userTopic);
                        }

                        // Returning the launching intent with RESULT_OK tells the caller that
                        // login succeeded.
                        setResult(Activity.RESULT_OK, getIntent());
                        finish();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // A 401 status inside an AuthFailureError shows the error_sign_in message;
                        // any other status or error type shows the generic can_not_login message.
                        if (error instanceof AuthFailureError){
                            int status = ((AuthFailureError)error).networkResponse.statusCode;
                            if (status == 401){
                                  Toast.makeText(SignActivity.this, R.string.error_sign_in, Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(SignActivity.this, R.string.can_not_login, Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(SignActivity.this, R.string.can_not_login, Toast.LENGTH_SHORT).show();

                        }
                        // After any login failure, the Intercom session is reset and re-registered
                        // as an unidentified user.
                        Intercom.client().reset();
                        Intercom.client().registerUnidentifiedUser();

                    }
                });

            }
            });


        signInView.signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                containerView2.setVisibility(View.GONE);
                containerView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // With one back-stack entry or none, finish() runs without setResult, which
                // Android reports as RESULT_CANCELED, the same result onBackPressed gives.
                if(getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    onBackPressed();
                }
                else
                {
                    this.finish();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Skips the default back handling, so no fragment is popped and the caller always gets
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

}
