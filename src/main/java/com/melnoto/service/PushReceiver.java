/*
 * Turns a stored text into one notification: each broadcast reads the text, deletes it, then posts
 * it with the app's own icon and label. The text is deleted before posting, so repeated broadcasts
 * show it at most once until a new text is stored.
 */
package com.melnoto.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Registered by AppActivity.startTimer for the minute tick: shows the local push that
 * AppActivity.setLocalPush stored (prefs "SP", key "key") as a notification, once.
 */
public class PushReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "local_push";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
        String content = preferences.getString("key", "");
        // A missing key and an empty text are treated alike: there is nothing to show.
        if (content.isEmpty()) {
            return;
        }
        // commit writes synchronously, so the removal is in place before this broadcast ends and
        // the next tick finds no text.
        preferences.edit().remove("key").commit();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Local push", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(content)
                .setAutoCancel(true)
                .build();
        // The fixed id makes a newer push replace an older one that is still shown, instead of
        // stacking.
        manager.notify(NOTIFICATION_ID, notification);
    }
}
