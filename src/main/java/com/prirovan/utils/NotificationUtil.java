/*
 * Builds and posts the app's notifications and registers the channel they use. showNotification
 * gets a ready notification from getNotification, registers the CHANNEL_ID channel with high
 * importance on API 26+, then posts under one fixed id. Tapping the notification opens
 * SplashActivity with the title and message as extras. createNotificationChannel registers the
 * same channel id with default importance and another name. On API 26+ a later call can't raise an
 * existing channel's importance, so whichever registration runs first decides how loudly the
 * channel alerts.
 */
package com.prirovan.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.prirovan.R;
import com.prirovan.activities.SplashActivity;

public class NotificationUtil {

    // The id of the channel.
    public static final String CHANNEL_ID = "EduvanzChannel";
    private static final int DELAY = 300000;
    private static final String CHANNEL_NAME_UPDATES = "EduvanzPLUpdates";

    public static boolean areNotificationsEnabled(Context context) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        return notificationManager.areNotificationsEnabled();
    }

    public static void showNotification(Context context, String title, String message) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = getNotification(context, title, message);
        // On API 26+ a notification posted to a channel that doesn't exist is not shown, so the
        // channel is registered before notify; registering it again only updates its name and
        // description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME_UPDATES, importance);
            notificationChannel.setDescription("description");
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Because the id is fixed, each call replaces the notification already shown instead of
        // adding another.
        notificationManager.notify(Constants.NotificationId.FIREBASE_NOTIFICATION_ID, notification);
    }

    private static Notification getNotification(Context context, String title, String message) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("message",message);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras are overwritten with the latest title and message.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // With no message, the title moves into the body and the app name becomes the heading; for
        // example ("Offer ready", "") shows the app name above "Offer ready". The intent extras
        // above keep the values as passed.
        if (TextUtils.isEmpty(message)) {
            message = title;
            title = context.getString(R.string.app_name);
        }

        // setDefaults, setPriority and setSound only take effect below API 26; on newer devices
        // the channel's settings govern sound and importance.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_HIGH)
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .build();
    }

    public static void createNotificationChannel(Context context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Foreground Service Channel", importance);

            // Proceeds only if the system returned a manager.
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
