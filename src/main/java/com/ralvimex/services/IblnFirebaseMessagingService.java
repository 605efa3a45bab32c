/*
 * Turns incoming Firebase messages into notifications, acting only on those that the Intercom
 * client recognises as its own and that carry a push type; all others are dropped. A push_only
 * type becomes a local notification built here, and tapping it opens MainActivity with the title,
 * text and notification id as extras. Any other push type is passed to the Intercom client to
 * handle.
 */
package com.ralvimex.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvimex.R;
import com.ralvimex.activities.MainActivity;

import io.intercom.android.sdk.push.IntercomPushClient;

import java.util.Map;

public class IblnFirebaseMessagingService extends FirebaseMessagingService {

    private final IntercomPushClient intercomClient = new IntercomPushClient();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (intercomClient.isIntercomPush(data)) {
            if (data.get("intercom_push_type") != null) {
                String pushType = data.get("intercom_push_type").toString();
                if (pushType != null && pushType.equalsIgnoreCase("push_only")) {
                    // A missing title or message becomes an empty string, so neither the
                    // notification nor the extras carry null.
                    String title = "";
                    String text = "";
                    if (data.get("title") != null) {
                        title = data.get("title").toString();
                    }
                    if (data.get("message") != null) {
                        text = data.get("message").toString();
                    }
                    android.support.v4.app.NotificationCompat.Builder mBuilder =
                            new android.support.v4.app.NotificationCompat.Builder(this);
                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    // The id stays 1000 when there is no conversation id or it is not a valid
                    // long. Otherwise it is the conversation id modulo one billion, which fits an
                    // int: 12345678901 gives 345678901. A later notification with the same id
                    // replaces the earlier one.
                    int notificationId = 1000;
                    if (data.get("push_only_conv_id") != null) {
                        try {
                            notificationId = Long.valueOf(Long.parseLong(data.get("push_only_conv_id").toString()) % 1000000000).intValue();
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("title_extra", title);
                    intent.putExtra("text_extra", text);
                    intent.putExtra("notification_id_extra", notificationId);
                    // Putting the id in the action keeps intents for different notifications
                    // distinct. With request code 0 and FLAG_UPDATE_CURRENT, matching intents
                    // would share one PendingIntent, and the latest extras would overwrite the
                    // others.
                    intent.setAction(getString(R.string.app_name_to_send) + notificationId);
                    PendingIntent resultPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationManager.notify(notificationId, mBuilder
                            .setContentTitle(title)
                            .setContentText(text)
                            .setSmallIcon(R.drawable.ralvimex_blue_icon)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                            .setSound(soundUri)
                            .setContentIntent(resultPendingIntent)
                            .build());
                } else {
                    intercomClient.handlePush(getApplication(), data);
                }
            }
        }
    }
}
