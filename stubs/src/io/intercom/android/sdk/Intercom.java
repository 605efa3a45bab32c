/*
 * Stand-in for Intercom (io.intercom.android.sdk.Intercom), the in-app chat: Intercom can't be
 * reached from here. The client only keeps what it is given (the registered user, its attributes,
 * the in-app message visibility, the unread-count listeners); with no chat there is never an unread
 * conversation, and the messenger shows nothing (it only counts how often it was asked to open).
 */
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Intercom {

    public enum Visibility {
        GONE, VISIBLE
    }

    private static Intercom client = new Intercom();

    private final List<UnreadConversationCountListener> unreadListeners = new ArrayList<UnreadConversationCountListener>();
    private final Map<String, Object> userAttributes = new HashMap<String, Object>();
    private Registration registration;
    private boolean registered;
    private Visibility inAppMessageVisibility = Visibility.VISIBLE;
    private int messengerDisplays;

    private Intercom() {
    }

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        client = new Intercom();
    }

    public static synchronized Intercom client() {
        return client;
    }

    public void registerIdentifiedUser(Registration registration) {
        this.registration = registration;
        this.registered = true;
    }

    public void registerUnidentifiedUser() {
        this.registration = null;
        this.registered = true;
    }

    public void updateUser(Map<String, ?> attributes) {
        userAttributes.putAll(attributes);
    }

    public void reset() {
        registration = null;
        registered = false;
        userAttributes.clear();
    }

    public int getUnreadConversationCount() {
        return 0;
    }

    public void setInAppMessageVisibility(Visibility visibility) {
        this.inAppMessageVisibility = visibility;
    }

    public void addUnreadConversationCountListener(UnreadConversationCountListener listener) {
        if (listener != null && !unreadListeners.contains(listener)) {
            unreadListeners.add(listener);
        }
    }

    public void removeUnreadConversationCountListener(UnreadConversationCountListener listener) {
        unreadListeners.remove(listener);
    }

    public void displayMessenger() {
        messengerDisplays++;
    }

    public int getMessengerDisplays() {
        return messengerDisplays;
    }
}
