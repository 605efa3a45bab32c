/*
 * Full-screen sign-up form. executeSubmit, bound to a view click, checks the email and password
 * fields and then calls ApiRequests.registerUser. A success with a non-empty username records an
 * analytics event, saves the credentials in the local database and UserSession, subscribes to a
 * per-user push topic and returns RESULT_OK to the caller. The forgot-password link opens
 * ResetPasswordActivity.
 */
package com.ralvimex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ralvimex.RalviMexApp;
import com.ralvimex.UserSession;
import com.ralvimex.database.DatabaseHelper;
import com.ralvimex.model.User;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;
import com.ralvimex.ui2.AppUtils;

import io.intercom.android.sdk.Intercom;

public class IblnAccountActivity extends AppCompatActivity {

    private EditText mailEdit;
    private EditText passwdEdit;
    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ibln_account);

        mailEdit = (EditText) findViewById(R.id.mail_edit_text);
        passwdEdit = (EditText) findViewById(R.id.passwd_edit_text);

        TextView forgotPass = (TextView) findViewById(R.id.forgot_passwd);
        forgotPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(IblnAccountActivity.this, ResetPasswordActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Both checks run before any message is shown, so an invalid email and an empty password are
     * reported together in one toast.
     */
    public void executeSubmit(View v){
        String result = "";

        if(mailEdit.getText() == null || mailEdit.getText().toString().equals("") || !AppUtils.isValidEmail(mailEdit.getText().toString())){
            result  = getString(R.string.invalid_mail);
        }

        if(passwdEdit.getText() == null || passwdEdit.getText().toString().equals("")){
            // The newline is added only when an email error is already present, so a password-only
            // error has no leading blank line.
            if(!result.equals("")){
                result = result + "\n";
            }
            result = result + getString(R.string.passwd_not_null);
        }

        if(!result.equals("")) {
            Toast.makeText(IblnAccountActivity.this, result, Toast.LENGTH_LONG).show();
        } else {
            final Activity rootAct = IblnAccountActivity.this;
            ApiRequests.registerUser(this, mailEdit.getText().toString(), passwdEdit.getText().toString(), new ResultCallback<User>() {

                @Override
                public void onSuccess(User res) {

                    // A result with an empty username does nothing: the screen stays open and no
                    // result is set.
                    if(!res.getUsername().equals("")) {
                        tracker = ((RalviMexApp) getApplicationContext()).getTracker(RalviMexApp.TrackerName.APP_TRACKER);

                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Account")
                                .setAction("Create")
                                .build());

                        DatabaseHelper dbHelper = new DatabaseHelper(RalviMexApp.getAppContext(), 1);
                        dbHelper.saveUser(res.getUsername(), res.getPassword());
                        // UserSession fields are set directly as well as the database row, so the
                        // signed-in state is in memory at once.
                        UserSession.signedIn = true;
                        UserSession.username = res.getUsername();
                        UserSession.password = res.getPassword();

                        // The topic name joins a prefix and the user id; for example, user id 42
                        // gives "channel_42".
                        String topicName = "channel_"+res.getUser_id();

                        FirebaseMessaging.getInstance().subscribeToTopic(topicName);

                        // The launching intent itself is returned as the result data.
                        Intent resultIntent = getIntent();
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }

                }

                @Override
                public void onFailure(Throwable t) {
                    // On any failure Intercom is reset to an unidentified user before the error
                    // message is chosen.
                    Intercom.client().reset();
                    Intercom.client().registerUnidentifiedUser();

                    try{
                        // A 401 gets its own message. Any other status shows the generic login
                        // error, and so does the catch when the throwable is not a VolleyError or
                        // has no network response.
                        if(((VolleyError) t).networkResponse.statusCode == 401){
                            Toast.makeText(rootAct, getString(R.string.user_error_created), Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(rootAct, R.string.can_not_login, Toast.LENGTH_SHORT).show();
                        }
                    }catch(Exception e){
                        Toast.makeText(rootAct, R.string.can_not_login, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
