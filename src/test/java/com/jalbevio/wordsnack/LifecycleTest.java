/*
 * Checks what happens around leaving and re-entering the app. Reminder alarms are scheduled on
 * pause and cleared on resume, and they produce a reminder notification. Without consent no alarms
 * are scheduled, and a relaunch creates new singleton instances.
 */
package com.jalbevio.wordsnack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.jalbevio.commons.ServerConfig;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.wordsnack.da.R;
import com.jalbevio.wordsnack.localization.L;
import com.jalbevio.wordsnack.status.PlayerStatus;
import com.jalbevio.wordsnack.status.Settings;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
  @Test
  public void remindersAreSetWhileAwayAndOpenTheGame() {
    Device device = Device.start();
    // The language is fixed before pausing so the notification text and L.loc use the same one.
    Localization.getInstance().setLanguage(Language.DANISH);
    device.pause();
    // Pausing schedules two alarms, and the first targets AlarmReceiver.
    assertEquals(2, device.alarms().getScheduledAlarms().size());
    assertEquals(AlarmReceiver.class.getName(), shadowOf(device.alarms().getScheduledAlarms().get(0).operation).getSavedIntent().getComponent().getClassName());
    // Firing the alarm posts a notification in an existing channel, with the launcher icon and the
    // first reminder text.
    device.alarm();
    NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    Notification notification = shadowOf(notifications).getAllNotifications().get(0);
    assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
    assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
    assertEquals(L.loc("notification.reminder.1"), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    // The notification's content intent opens AndroidLauncher.
    Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(AndroidLauncher.class.getName(), opens.getComponent().getClassName());
    device.resume();
    // Resuming cancels every scheduled reminder.
    assertTrue(device.alarms().getScheduledAlarms().isEmpty());
  }

  @Test
  @Config(qualifiers = "da-rDK")
  public void noRemindersWithoutConsent() {
    Device device = Device.start();
    device.pause();
    assertTrue(device.alarms().getScheduledAlarms().isEmpty());
  }

  @Test
  public void relaunchStartsFreshWithWhatIsStored() {
    Device device = Device.start();
    // The singletons are captured before and after the relaunch, and each must be a new instance
    // afterwards.
    Object[] before = {ScreenManager.getInstance(), AudioManager.getInstance(), ServerConfig.getInstance(),
        Settings.getInstance(), PlayerStatus.getInstance()};
    device.relaunch();
    Object[] after = {ScreenManager.getInstance(), AudioManager.getInstance(), ServerConfig.getInstance(),
        Settings.getInstance(), PlayerStatus.getInstance()};
    for (int i = 0; i < before.length; i++) assertNotSame(before[i], after[i]);
  }
}
