/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): Firebase
 * can't be reached from here. Topic calls go, on a background thread, to the Instance ID topic
 * URLs for this process's token: POST (subscribe) or DELETE (unsubscribe)
 * https://iid.googleapis.com/iid/v1/<token>/rel/topics/<topic>. Failures are only logged.
 */
package com.google.firebase.messaging;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import java.net.HttpURLConnection;
import java.net.URL;

public class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";
    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void subscribeToTopic(String topic) {
        sendTopicRequest("POST", topic);
    }

    public void unsubscribeFromTopic(String topic) {
        sendTopicRequest("DELETE", topic);
    }

    /**
     * Each call fires one request on its own thread, only logs a failure and never retries;
     * Firebase's own client queues topic changes and retries them.
     */
    private void sendTopicRequest(final String method, final String topic) {
        final String token = FirebaseInstanceId.getInstance().getToken();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL("https://iid.googleapis.com/iid/v1/" + token + "/rel/topics/" + topic);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod(method);
                    int code = connection.getResponseCode();
                    if (code < 200 || code >= 300) {
                        Log.w(TAG, method + " topic " + topic + " answered " + code);
                    }
                } catch (Exception e) {
                    Log.w(TAG, method + " topic " + topic + " failed: " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
