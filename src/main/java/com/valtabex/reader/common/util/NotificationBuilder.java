/*
 * Posts a notification with a fixed small icon on one shared channel, creating that channel first
 * on Android O and later.
 */
package com.valtabex.reader.common.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.bestnovelteam.reader.novel.R;

/**
 * 发送通知栏消息
 */
public class NotificationBuilder {
    private static final String CHANNEL_ID = "reader_update";

    private final Context context;

    public NotificationBuilder(Context context) {
        this.context = context;
    }

    public void showNotification(int id, String title, String message, PendingIntent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            // Channels are required from Android O, and creating a channel whose id already exists
            // does not add a second one, so this safely runs on every call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // NotificationCompat ignores the channel id on versions before O.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(intent)
                .setAutoCancel(true);
        // Posting with an id already in use replaces that notification instead of adding another;
        // auto-cancel removes it when tapped.
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
