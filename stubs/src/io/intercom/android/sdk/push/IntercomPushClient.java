/*
 * Stand-in for Intercom's io.intercom.android.sdk.push.IntercomPushClient: Intercom can't be
 * reached from here. It keeps the push token it is given; a push is Intercom's when its data says
 * "receiver" = "intercom_sdk", as Intercom's pushes do; a handled push is kept and counts as an
 * unread conversation of the Intercom client.
 */
package io.intercom.android.sdk.push;

import android.app.Application;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IntercomPushClient {

    private static String pushToken;
    private static final List<Map<String, String>> handledPushes = new ArrayList<Map<String, String>>();

    public IntercomPushClient() {
    }

    public void sendTokenToIntercom(Application application, String token) {
        pushToken = token;
    }

    public boolean isIntercomPush(Map<String, String> message) {
        return message != null && "intercom_sdk".equals(message.get("receiver"));
    }

    /**
     * Posts no notification, where Intercom's handlePush shows one; it only keeps the message and
     * adds one unread conversation, without checking isIntercomPush.
     */
    public void handlePush(Application application, Map<String, String> message) {
        synchronized (handledPushes) {
            handledPushes.add(message);
        }
        Intercom.client().conversationReceived();
    }
}
