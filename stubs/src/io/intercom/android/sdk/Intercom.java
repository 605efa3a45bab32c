/*
 * Stand-in for Intercom (io.intercom.android.sdk.Intercom), the in-app chat: Intercom can't be
 * reached from here. The client keeps what it is given (the registered user, its attributes, the
 * in-app message visibility, the unread-count listeners). Each Intercom push handed to
 * IntercomPushClient.handlePush counts as one unread conversation; opening the messenger reads them
 * all. Listeners are told each new count on the main thread. The messenger shows nothing (it only
 * counts how often it was asked to open).
 */
package io.intercom.android.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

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
    private int unreadConversations;

    private Intercom() {
    }

    /**
     * The API key and app id are ignored, and each call makes a fresh client that drops listeners,
     * user and unread count.
     */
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
        return unreadConversations;
    }

    /** An Intercom push arrived: one more unread conversation. */
    public void conversationReceived() {
        setUnreadConversations(unreadConversations + 1);
    }

    /**
     * Stored but never read here; in Intercom this setting hides or shows its in-app messages.
     */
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
        setUnreadConversations(0);
    }

    private void setUnreadConversations(final int count) {
        unreadConversations = count;
        final List<UnreadConversationCountListener> listeners = new ArrayList<UnreadConversationCountListener>(unreadListeners);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (UnreadConversationCountListener listener : listeners) {
                    listener.onCountUpdate(count);
                }
            }
        });
    }

    /**
     * Not part of Intercom's client, like conversationReceived; it reports how many times
     * displayMessenger ran.
     */
    public int getMessengerDisplays() {
        return messengerDisplays;
    }
}
