/*
 * Feeds hand-built RemoteMessage bundles into IblnFirebaseMessagingService, then checks the shadow
 * NotificationManager, MainActivity's card and the drawer's contact badge. Intercom pushes are
 * told apart by their receiver and intercom_push_type keys. A last test refreshes the instance-id
 * token and checks that it reached IntercomPushClient.
 */
package com.ralvimex.services;

import static com.ralvimex.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvimex.R;
import com.ralvimex.StartApp;
import com.ralvimex.activities.MainActivity;

import io.intercom.android.sdk.push.IntercomPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** J39: the push services. A push_only Intercom message becomes a notification that opens MainActivity's card (J3 b). */
@RunWith(RobolectricTestRunner.class)
public class IblnFirebaseMessagingServiceTest {

    private static RemoteMessage message(String... keyValues) {
        Bundle b = new Bundle();
        // Pairs the arguments as key, value, key, value. An odd count would read past the end of
        // the array.
        for (int i = 0; i < keyValues.length; i += 2) b.putString(keyValues[i], keyValues[i + 1]);
        return new RemoteMessage(b);
    }

    @Test
    public void pushOnlyMessageNotifiesAndTapShowsItsTextInMainCard() throws Exception {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        IblnFirebaseMessagingService service = Robolectric.setupService(IblnFirebaseMessagingService.class);
        // A push_only message meant for another receiver is dropped, so nothing is posted.
        service.onMessageReceived(message("receiver", "other", "intercom_push_type", "push_only", "message", "dropped"));
        assertEquals(0, shadowOf(nm).size());

        service.onMessageReceived(message("receiver", "intercom_sdk", "intercom_push_type", "push_only",
                "title", "Support", "message", "Your answer is ready", "push_only_conv_id", "12345678901"));
        // The test expects the notification for this conversation under id 345678901.
        Notification n = shadowOf(nm).getNotification(345678901);
        assertEquals("Your answer is ready", shadowOf(n).getContentText().toString());

        // Starting the intent saved in the notification's PendingIntent opens MainActivity the way
        // a tap would.
        Activity main = open(shadowOf(n.contentIntent).getSavedIntent());
        assertEquals("Support", ((TextView) main.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Your answer is ready", ((TextView) main.findViewById(R.id.txt_text)).getText().toString());
        // Showing the message in the card also cancels its notification.
        assertNull(shadowOf(nm).getNotification(345678901));
    }

    @Test
    public void intercomChatPushShowsTheContactUsBadgeUntilTheMessengerOpens() throws Exception {
        MainActivity main = main();
        Robolectric.setupService(IblnFirebaseMessagingService.class).onMessageReceived(
                message("receiver", "intercom_sdk", "intercom_push_type", "conversation_reply"));
        StartApp.settle(main);
        // The extra view on drawer row 14 carries the unread count.
        TextView badge = row(main, 14).findViewById(R.id.drawer_item_extra);
        // Text and visibility are compared as one string, so a failure shows both.
        assertEquals("1 " + View.VISIBLE, badge.getText() + " " + badge.getVisibility());
        row(main, 14).performClick();
        StartApp.settle(main);
        // Opening the messenger hides the badge as INVISIBLE, so it keeps its space in the row.
        assertEquals(View.INVISIBLE, row(main, 14).findViewById(R.id.drawer_item_extra).getVisibility());
    }

    @Test
    public void tokenRefreshHandsTheTokenToIntercom() {
        Robolectric.setupService(IblnFirebaseInstanceIdService.class).onTokenRefresh();
        // The token is read by reflection from IntercomPushClient's static field and must equal
        // Firebase's current token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), ReflectionHelpers.getStaticField(IntercomPushClient.class, "pushToken"));
    }
}
