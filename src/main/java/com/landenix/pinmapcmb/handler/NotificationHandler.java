/*
 * Each call builds a notification on one fixed channel and posts it under the caller's id. The
 * same id is the PendingIntent request code, so each id keeps its own tap intent. Every
 * notification opens the same NotificationActivity with no extras.
 */
package com.landenix.pinmapcmb.handler;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.landenix.pinmapcmb.R;
import com.landenix.pinmapcmb.view.NotificationActivity;

/**
 * Shows place alerts as system notifications; tapping one opens NotificationActivity.
 */
public class NotificationHandler {

    /**
     * The channel is created under this id on every call; changing it would leave the old channel
     * behind on the device.
     */
    private static final String CHANNEL_ID = "place_alerts";

    /**
     * @param id notification id; a later notification with the same id replaces the earlier one.
     */
    public static void showNotification(Context context, int id, String title, String message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android O. Creating one that already exists only updates its name,
        // so repeating the call on each notification is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, NotificationActivity.class);
        // NEW_TASK is needed because the context may not be an activity, for example a service
        // receiving a push.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT reuses an existing intent with the same request code and updates it.
        // A mutability flag is required from Android 12 on.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.place_icon_default)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
