/*
 * Signs a user in through Facebook, Twitter or LinkedIn, or hands off to an e-mail login screen,
 * and reports the outcome to the caller through the activity result. Each provider's credential
 * goes to ApiRequests.socialSignUp: a bare Facebook access token, a JSON of the Twitter OAuth
 * token and secret, or the raw LinkedIn profile JSON. A reply without its error flag flows into
 * handleNetworkLogin, which logs in to the backend with a password derived from the returned user
 * id. Provider sign-in screens report back through onActivityResult, which forwards each result to
 * the Facebook callback manager, the Twitter client and the LinkedIn session manager.
 */
package com.ralvimex.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ralvimex.UserSession;
import com.ralvimex.model.User;
import com.ralvimex.model.UserSocialNetwork;
import com.ralvimex.net.ApiRequests;
import com.ralvimex.net.ResultCallback;
import com.ralvimex.R;
import com.ralvimex.ui2.AppUtils;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import io.fabric.sdk.android.Fabric;
import io.intercom.android.sdk.Intercom;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialNetworkActivity extends AppCompatActivity {
    /**
     * Chooses the welcome text. On recreation it is read from the saved state, otherwise from the
     * launching intent's "is_trial" extra (false if absent), and onSaveInstanceState writes it
     * back.
     */
    private Boolean isTrial;

    private CallbackManager facebookCallbackManager;
    /**
     * Created only when the Twitter button is tapped, so it stays null until then;
     * onActivityResult checks for that before forwarding.
     */
    private TwitterAuthClient twitterAuthClient;

    private LinearLayout facebookButton;
    private LinearLayout twitterButton;
    private LinearLayout linkedinButton;

    /**
     * Shared progress indicator that the sign-in flows show while they run and hide when they end
     * or fail.
     */
    private ProgressBar loadingBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means the activity is being recreated, so the saved flag wins over the
        // intent extra.
        if (savedInstanceState != null) {
            isTrial = savedInstanceState.getBoolean("is_trial");
        }
        else {
            isTrial = getIntent().getBooleanExtra("is_trial", false);
        }

        // The Facebook SDK is set up only when AppUtils enables Facebook, and only if it is not
        // already initialized; the init callback only logs whether an access token already exists.
        if (AppUtils.isFacebookEnabled()) {
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(getApplicationContext(), new FacebookSdk.InitializeCallback() {
                    @Override
                    public void onInitialized() {
                        //Check if the user is logged in
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();

                        if (accessToken == null) {

                            Log.d("FACEBOOK", "not logged in yet");

                        } else {
                            Log.d("FACEBOOK", "Logged in");

                        }
                    }
                });
                AppEventsLogger.activateApp(getApplication());
            }
        }

        // Fabric, with the Crashlytics and Twitter kits, is started only if it has not been
        // started already.
        if (!Fabric.isInitialized()) {
            TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
            Fabric.with(this, new Crashlytics(), new Twitter(authConfig));
        }

        // The callback manager must exist before any Facebook login starts. onActivityResult hands
        // the login screen's result to it, and that fires the callback registered here.
        this.facebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(facebookCallbackManager,
                new FacebookCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleLoginResult((LoginResult) o);
                    }

                    public void handleLoginResult(LoginResult result) {
                        AccessToken token = result.getAccessToken();
                        Log.d("Success", "Login");
                        // Without an access token nothing is sent. Otherwise the token string goes
                        // to the server as a "facebook" sign-up, and a reply with its error flag
                        // set shows the server's message instead of logging in.
                        if (token != null) {
                            ApiRequests.socialSignUp(SocialNetworkActivity.this, token.getToken(), "facebook", new ResultCallback<UserSocialNetwork>() {
                                @Override
                                public void onSuccess(UserSocialNetwork result) {
                                    if (!result.getError())
                                        handleNetworkLogin(result);
                                    else {
                                        loadingBar.setVisibility(View.GONE);
                                        Toast.makeText(SocialNetworkActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                                    }

                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    loadingBar.setVisibility(View.GONE);
                                    Toast.makeText(SocialNetworkActivity.this, R.string.error_login, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(SocialNetworkActivity.this, R.string.login_cancel, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        Toast.makeText(SocialNetworkActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
        );

        // requestWindowFeature has to run before setContentView, so the title bar is removed and
        // fullscreen is set before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.sn_login_layout);

        // The same label shows the trial text when isTrial is set and the welcome text otherwise.
        TextView go_trial_label = (TextView) findViewById(R.id.textView5);
        if (isTrial)
            go_trial_label.setText(getString(R.string.start_month));
        else
            go_trial_label.setText(getString(R.string.welcome_ibi));

        TextView version_label = (TextView) findViewById(R.id.version_label);
        try {
            PackageInfo info;
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Label text is the version_number string, a space and the package's versionName; if
            // the package lookup fails the label is blanked.
            version_label.setText(getString(R.string.version_number) + " " + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            version_label.setText("");
        }

        facebookButton = (LinearLayout)findViewById(R.id.facebook_button);
        twitterButton = (LinearLayout)findViewById(R.id.twitter_button);
        linkedinButton = (LinearLayout)findViewById(R.id.linkedin_button);
        loadingBar = (ProgressBar)findViewById(R.id.loading);

        // Each button is looked up by id and only wired when present, so a layout without one of
        // them still inflates without a crash.
        if (facebookButton != null)
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the Facebook login screen asking for the public profile only; its
                    // result returns through onActivityResult to facebookCallbackManager.
                    LoginManager.getInstance().logInWithReadPermissions(
                            SocialNetworkActivity.this,
                            Arrays.asList("public_profile"));
                }
            });

        if (twitterButton != null)
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingBar.setVisibility(View.VISIBLE);
                    // A fresh client is made for each tap and kept in the field, so
                    // onActivityResult passes the Twitter screen's result to the same instance
                    // that started it.
                    twitterAuthClient = new TwitterAuthClient();
                    twitterAuthClient.authorize(SocialNetworkActivity.this, new Callback<TwitterSession>() {
                        @Override
                        public void success(Result<TwitterSession> result) {
                            TwitterAuthToken authToken = result.data.getAuthToken();
                            // The OAuth token and secret are forwarded together; sendTwitterTokens
                            // does nothing if the token is null.
                            sendTwitterTokens(authToken.token, authToken.secret);
                        }

                        @Override
                        public void failure(TwitterException exception) {
                            loadingBar.setVisibility(View.GONE);
                            exception.printStackTrace();
                        }
                    });
                }
            });

        if (linkedinButton != null)
            linkedinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingBar.setVisibility(View.VISIBLE);
                    // Asks for the scope from getLinkedInScope; after a successful authorization
                    // the profile is fetched and sent to the server.
                    LISessionManager.getInstance(getApplicationContext())
                            .init(SocialNetworkActivity.this, getLinkedInScope(), new AuthListener() {
                                @Override
                                public void onAuthSuccess() {
                                    LISessionManager.getInstance(getApplicationContext()).getSession();
                                    fetchLinkedInProfile();
                                }

                                @Override
                                public void onAuthError(LIAuthError error) {
                                    // Handle authentication errors
                                    Log.d("LINKEDIN", "Login error");
                                    Log.d("LINKEDIN", error.toString());
                                    loadingBar.setVisibility(View.GONE);
                                    Toast.makeText(getApplicationContext(),
                                            R.string.try_again, Toast.LENGTH_LONG).show();
                                }
                            }, true);
                }
            });
    }

    /**
     * Logs in to the backend with the username returned by social sign-up and a password derived
     * from its user id. On a signed-in result the device subscribes to the user's Firebase topic
     * and the activity closes with RESULT_OK; for example, user id 42 gives the topic
     * "channel_42". The returned user is then stored through UserSession.saveUserQuick. On failure
     * the Intercom session is reset to an unidentified user.
     */
    private void handleNetworkLogin(UserSocialNetwork userSN) {
        String passwd = buildUserCode(userSN.getUser_id());
        ApiRequests.loginUser(SocialNetworkActivity.class.getName(),
                userSN.getUsername(), passwd, new ResultCallback<User>() {
                    @Override
                    public void onSuccess(User result) {


                        // The result closes the screen only when UserSession reports the user as
                        // signed in; saveUserQuick below runs either way.
                        if (UserSession.signedIn) {
                            loadingBar.setVisibility(View.GONE);
                            String channelName = "channel_" + result.getUser_id();
                            FirebaseMessaging.getInstance().subscribeToTopic(channelName);
                            setResult(RESULT_OK);
                            finish();
                        }
                        UserSession.saveUserQuick(getApplicationContext(), result);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        loadingBar.setVisibility(View.GONE);
                        Intercom.client().reset();// end current session
                        Intercom.client().registerUnidentifiedUser();
                    }
                });
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Same key that onCreate reads back, so the trial flag survives rotation and process
        // recreation.
        savedInstanceState.putBoolean("is_trial", isTrial);
    }

    /**
     * Requests the member's profile as JSON from LinkedIn's people endpoint and passes the parsed
     * object to sendLinkedInProfile. If an exception is thrown while reading or sending it, only
     * the loading bar is hidden.
     */
    public void fetchLinkedInProfile() {
        com.linkedin.platform.APIHelper apiHelper = com.linkedin.platform.APIHelper.getInstance(getApplicationContext());
        String url = "https://api.linkedin.com/v1/people/~?format=json";

        apiHelper.getRequest(this, url, new ApiListener() {
            @Override
            public void onApiSuccess(ApiResponse result) {
                JSONObject profile = null;
                try {
                    profile = result.getResponseDataAsJson();
                    sendLinkedInProfile(profile);
                } catch (Exception e) {
                    loadingBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }

            }

            @Override
            public void onApiError(LIApiError error) {
            }
        });

    }

    /**
     * The whole LinkedIn profile JSON text is sent as the credential for a "linkedin" sign-up. A
     * reply with its error flag set shows the server's message; a request failure hides the bar
     * and asks the user to try again.
     */
    private void sendLinkedInProfile(JSONObject profile) {
        Log.d("LINKEDIN", "JSON: " + profile.toString());
        ApiRequests.socialSignUp(SocialNetworkActivity.this, profile.toString(), "linkedin", new ResultCallback<UserSocialNetwork>() {
            @Override
            public void onSuccess(UserSocialNetwork result) {
                if (!result.getError())
                    handleNetworkLogin(result);
                else {
                    Toast.makeText(SocialNetworkActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Throwable t) {
                loadingBar.setVisibility(View.GONE);
                Toast.makeText(SocialNetworkActivity.this, R.string.try_again, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Packs the token and secret under the keys oauth_token and oauth_token_secret and sends the
     * JSON text as a "twitter" sign-up. A null token skips everything, and a JSONException stops
     * before any request is made.
     */
    private void sendTwitterTokens(String key, String secret) {
        if (key != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("oauth_token", key);
                json.put("oauth_token_secret", secret);
            } catch (JSONException e) {
                Toast.makeText(this, R.string.try_again, Toast.LENGTH_SHORT).show();
                Log.d("TWITTER", e.getMessage());
                return;
            }

            ApiRequests.socialSignUp(SocialNetworkActivity.this, json.toString(), "twitter", new ResultCallback<UserSocialNetwork>() {
                @Override
                public void onSuccess(UserSocialNetwork result) {
                    if (!result.getError())
                        handleNetworkLogin(result);
                    else {
                        Toast.makeText(SocialNetworkActivity.this, result.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    loadingBar.setVisibility(View.GONE);
                    Toast.makeText(SocialNetworkActivity.this, R.string.try_again, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Derives the login password from the user id. The fixed prefix is joined with the decimal id
     * and hashed with AppUtils.md5, so user id 42 hashes the text "1B5N42", and the same id always
     * yields the same password.
     */
    private String buildUserCode(int user_id) {
        String user_code = "1B5N" + Integer.toString(user_id);
        return AppUtils.md5(user_code);
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        // 50 is the e-mail login screen started by executeMailLogin
        if (requestCode == 50) {
            if (responseCode == RESULT_OK) {
                this.setResult(RESULT_OK);
                this.finish();
            }
        } else {
            // Any other request code comes from a provider's sign-in screen. The result goes to
            // Facebook, then to Twitter if a Twitter sign-in was started, then to LinkedIn, so
            // whichever SDK launched the screen gets its result.
            loadingBar.setVisibility(View.VISIBLE);

            facebookCallbackManager.onActivityResult(requestCode, responseCode, intent);

            if (twitterAuthClient != null)
                twitterAuthClient.onActivityResult(requestCode, responseCode, intent);

            LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, responseCode, intent);
        }
    }


    @Override
    public void onBackPressed() {
        // Back reports RESULT_CANCELED so the caller can tell that no login happened.
        this.setResult(RESULT_CANCELED);
        this.finish();
    }

    /**
     * Only the basic profile scope is requested, which covers the profile fetched in
     * fetchLinkedInProfile.
     */
    private static Scope getLinkedInScope() {
        return Scope.build(Scope.R_BASICPROFILE);
    }

    /**
     * Opens the account-opening link from resources in whatever app handles ACTION_VIEW; the View
     * parameter fits a layout onClick handler.
     */
    public void executeOpen(View view) {
        String url = getString(R.string.link_open_account);
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    /**
     * onActivityResult checks request code 50 to close this screen with RESULT_OK once the e-mail
     * login succeeds.
     */
    public void executeMailLogin(View view) {
        Intent intent = new Intent(this, IblnAccountActivity.class);
        startActivityForResult(intent, 50);
    }
}
