package com.jalbevio.wordsnack.notifications;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.notifications.CommonsAlarm;
import com.jalbevio.wordsnack.AlarmReceiver;
import com.jalbevio.wordsnack.localization.L;

import org.robovm.pods.android.AndroidConfig;

/**
 * Reminders: while the app is away, alarms for AlarmReceiver one and three days later carry the
 * text (intent extra "message") of the notification it posts on channel "reminders".
 */
public final class PushNotifications {
    private static final long DAY = 24L * 60 * 60 * 1000;

    public static void registerNotificationHandler() {
        final Context context = AndroidConfig.getLaunchActivity();
        context.getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel(CommonsAlarm.CHANNEL_ID, AppConfig.getInstance().getAppName(), NotificationManager.IMPORTANCE_DEFAULT));
    }

    /**
     * Request codes 1 and 2 identify the two reminders; extras do not count when Android matches
     * PendingIntents, so cancelling needs no text.
     */
    private static PendingIntent reminder(Context context, int requestCode, String message) {
        final Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(CommonsAlarm.EXTRA_MESSAGE, message);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void scheduleNotifications() {
        final Context context = AndroidConfig.getLaunchActivity();
        final AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        final long now = System.currentTimeMillis();
        alarmManager.set(AlarmManager.RTC_WAKEUP, now + DAY, reminder(context, 1, L.loc("notification.reminder.1")));
        alarmManager.set(AlarmManager.RTC_WAKEUP, now + 3 * DAY, reminder(context, 2, L.loc("notification.reminder.2")));
    }

    public static void cancelAllNotifications() {
        final Context context = AndroidConfig.getLaunchActivity();
        final AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        alarmManager.cancel(reminder(context, 1, null));
        alarmManager.cancel(reminder(context, 2, null));
    }
}
