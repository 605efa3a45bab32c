/*
 * Stand-in for Intercom's io.intercom.android.sdk.UnreadConversationCountListener: told when the
 * count of unread conversations changes.
 */
package io.intercom.android.sdk;

public interface UnreadConversationCountListener {

    void onCountUpdate(int unreadCount);
}
