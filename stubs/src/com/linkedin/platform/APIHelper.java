/*
 * Stand-in for the LinkedIn Mobile SDK's com.linkedin.platform.APIHelper: LinkedIn's API can't be
 * reached from here. getRequest answers, on the main looper, with a profile JSON made from what the
 * current session holds (an id made from its access token); without a signed-in session it answers
 * onApiError.
 */
package com.linkedin.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class APIHelper {

    private static APIHelper instance;

    private APIHelper() {
    }

    public static synchronized APIHelper getInstance(Context context) {
        if (instance == null) {
            instance = new APIHelper();
        }
        return instance;
    }

    /**
     * The url is ignored: every call answers 200 with JSON holding only an id made from the
     * session's access token, whereas LinkedIn's getRequest fetches that URL from its API.
     */
    public void getRequest(Context context, String url, final ApiListener apiListener) {
        LISession session = LISessionManager.getInstance(context).getSession();
        Runnable answer;
        if (session.isValid()) {
            String body;
            try {
                JSONObject profile = new JSONObject();
                profile.put("id", UUID.nameUUIDFromBytes(("member:" + session.getAccessToken()).getBytes())
                        .toString().replace("-", "").substring(0, 10));
                body = profile.toString();
            } catch (JSONException e) {
                body = "{}";
            }
            final ApiResponse response = new ApiResponse(200, body);
            answer = new Runnable() {
                @Override
                public void run() {
                    apiListener.onApiSuccess(response);
                }
            };
        } else {
            answer = new Runnable() {
                @Override
                public void run() {
                    apiListener.onApiError(new LIApiError("access token is not set"));
                }
            };
        }
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
