/*
 * Builds the registration form and runs the whole sign-up flow from its button. A click validates
 * the email, hides the keyboard and calls ApiRequests.registerUser with the typed email and
 * password. On success with a non-empty username, it logs an analytics event, stores the
 * credentials through DatabaseHelper, fills UserSession, subscribes to the user's Firebase topic
 * and closes a SignActivity with RESULT_OK. On failure, it resets Intercom to an unidentified user
 * and shows an error toast chosen by HTTP status. The text below the form opens a terms dialog.
 */
package com.ralvimex.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ralvimex.RalviMexApp;
import com.ralvimex.UserSession;
import com.ralvimex.activities.MainActivity;
import com.ralvimex.activities.SignActivity;
import com.ralvimex.R;
import com.ralvimex.database.DatabaseHelper;
import com.ralvimex.model.User;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.ui.BaseActivity;

import io.intercom.android.sdk.Intercom;

public class SignUpView extends LinearLayout {

    public SignUpView(final Context context) {
        super(context);

        // One dialog is created per view and reused; each tap on the terms text sets its content
        // again before showing it.
        termsDialog = new Dialog(context);
        termsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.sing_up_view, this);

        Typeface typeRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        emailEditText = (EditText) root.findViewById(R.id.email_text);

        passwordEditText = (EditText) root.findViewById(R.id.password_text);

        signUpButtonLayout = (LinearLayout) root.findViewById(R.id.button_sign_up);
        signInButton = (TextView) root.findViewById(R.id.sign_in_button);
        leftSignInText = (TextView) root.findViewById(R.id.left_signin);
        buttonText = (TextView) root.findViewById(R.id.button_text);
        TextView belowText = (TextView) root.findViewById(R.id.text_sign_bellow);

        // The string resource is parsed as HTML, so markup in it is rendered rather than shown
        // literally.
        belowText.setText(Html.fromHtml(context.getString(R.string.by_signing_up)));

        belowText.setTypeface(typeRegular);
        belowText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                termsDialog.setContentView(R.layout.detail_tems_dialog);
                TextView text = (TextView) termsDialog.findViewById(R.id.text_detail_dialog);
                // The general terms text is lower-cased with the default locale before display.
                text.setText(context.getString(R.string.general_terms).toLowerCase());
                termsDialog.show();
            }
        });

        buttonText.setTypeface(typeRegular);

        emailEditText.setTypeface(typeRegular);
        passwordEditText.setTypeface(typeRegular);

        emailEditText.setHintTextColor(getResources().getColor(R.color.black));
        passwordEditText.setHintTextColor(getResources().getColor(R.color.black));

        leftSignInText.setTypeface(typeRegular);

        signUpButtonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or non-matching email only shows the invalid_mail toast; the password
                // is sent as typed, with no check here.
                if (isValidEmail(emailEditText.getText().toString())) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Both fields' window tokens are passed, so the keyboard closes whichever
                    // field has focus.
                    imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
                    imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);

                    // The view's context must be a BaseActivity, or this cast throws before any
                    // request is sent.
                    final BaseActivity baseActivity = (BaseActivity) getContext();
                    ApiRequests.registerUser(baseActivity, emailEditText.getText().toString(), passwordEditText.getText().toString(), new ResultCallback<User>() {
                        @Override
                        public void onSuccess(User user) {

                            // Only a user with a non-empty username is saved and signed in; any
                            // other successful response leaves the form as it is.
                            if (!user.getUsername().equals("")) {

                                RalviMexApp application = (RalviMexApp) (getContext()).getApplicationContext();
                                mTracker = application.getTracker(RalviMexApp.TrackerName.APP_TRACKER);
                                mTracker.send(new HitBuilders.EventBuilder().setCategory("Account").setAction("Create").build());

                                // The credentials go to the local database first and then into the
                                // static UserSession, so both hold the same username and password.
                                DatabaseHelper helper = new DatabaseHelper(RalviMexApp.getAppContext(), 1);
                                helper.saveUser(user.getUsername(), user.getPassword());

                                UserSession.signedIn = true;
                                UserSession.username = user.getUsername();
                                UserSession.password = user.getPassword();

                                // The topic name is "channel_" followed by the user id; for
                                // example, id 42 subscribes to channel_42.
                                String channelId = "channel_" + user.getUser_id();
                                FirebaseMessaging.getInstance().subscribeToTopic(channelId);
                                
                                // In any other activity the screen stays open after sign-up.
                                if (baseActivity instanceof SignActivity) {
                                    baseActivity.setResult(Activity.RESULT_OK, baseActivity.getIntent());
                                    baseActivity.finish();
                                }


                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // Intercom is reset to an unidentified user on every failure, before
                            // the error is examined.
                            Intercom.client().reset();
                            Intercom.client().registerUnidentifiedUser();
                            try {
                                // A non-Volley error fails this cast, and a response with no
                                // networkResponse fails on the next line; both land in the catch
                                // and show the generic can_not_login toast.
                                VolleyError volleyErr = (VolleyError) error;
                                int responseCode = volleyErr.networkResponse.statusCode;
                                // Status 401 shows the user_error_created message; every other
                                // status shows can_not_login.
                                if (responseCode == 401) {
                                    Toast.makeText(getContext(), getContext().getString(R.string.user_error_created), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), getContext().getString(R.string.can_not_login), Toast.LENGTH_SHORT).show();
                                }
                                // Inside MainActivity the header text is also cleared, but only on
                                // this Volley path.
                                if (context instanceof MainActivity) {
                                    ((MainActivity) context).setHeaderText("");
                                }
                            } catch (Exception ecx) {
                                Toast.makeText(getContext(), getContext().getString(R.string.can_not_login), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(getContext(), R.string.invalid_mail, Toast.LENGTH_SHORT).show();
                }
            }
        });

        signInButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener only hides leftSignInText; it opens no screen.
                leftSignInText.setVisibility(View.INVISIBLE);
            }
        });
    }

    Dialog termsDialog;

    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Static, so each new SignUpView overwrites these, and they refer to the latest form.
     */
    public static TextView buttonText;
    public static TextView leftSignInText;

    private EditText emailEditText;
    private EditText passwordEditText;

    private LinearLayout signUpButtonLayout;
    public static TextView signInButton;
    private Tracker mTracker;

}
