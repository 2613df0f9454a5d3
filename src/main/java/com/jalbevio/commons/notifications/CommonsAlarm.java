/*
 * Turns a fired alarm broadcast into a notification: an app subclasses it with only its launcher
 * activity and icon, and the public channel and extra names are what the code creating the channel
 * and sending the intent must match.
 */
package com.jalbevio.commons.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Posts a reminder when its alarm fires: the text of the intent extra "message" on channel
 * "reminders", with the app's icon, opening the launcher activity when tapped.
 */
public abstract class CommonsAlarm extends BroadcastReceiver {
    public static final String CHANNEL_ID = "reminders";
    public static final String EXTRA_MESSAGE = "message";
    /**
     * One fixed id, so a new reminder replaces the one still shown instead of stacking.
     */
    private static final int NOTIFICATION_ID = 1;

    public abstract Class<?> getLauncherClass();

    public abstract int getIcon();

    @Override
    public void onReceive(Context context, Intent intent) {
        // FLAG_IMMUTABLE is required for pending intents from Android 12 on; FLAG_UPDATE_CURRENT
        // reuses the one for request code 0.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, getLauncherClass()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(getIcon())
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(intent.getStringExtra(EXTRA_MESSAGE))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        context.getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, notification);
    }
}
