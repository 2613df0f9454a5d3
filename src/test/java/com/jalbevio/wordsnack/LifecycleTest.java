package com.jalbevio.wordsnack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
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

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
  private static List<ScheduledAlarm> alarms() {
    return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
  }

  @Test
  public void remindersAreSetWhileAwayAndOpenTheGame() {
    Device device = Device.start();
    Localization.getInstance().setLanguage(Language.DANISH);
    device.pause();
    assertEquals(2, alarms().size());
    assertEquals(AlarmReceiver.class.getName(), shadowOf(alarms().get(0).operation).getSavedIntent().getComponent().getClassName());
    device.alarm();
    NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    Notification notification = shadowOf(notifications).getAllNotifications().get(0);
    assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
    assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
    assertEquals(L.loc("notification.reminder.1"), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
    assertEquals(AndroidLauncher.class.getName(), opens.getComponent().getClassName());
    device.resume();
    assertTrue(alarms().isEmpty());
  }

  @Test
  @Config(qualifiers = "da-rDK")
  public void noRemindersWithoutConsent() {
    Device.start().pause();
    assertTrue(alarms().isEmpty());
  }

  @Test
  public void relaunchStartsFreshWithWhatIsStored() {
    Device.start();
    Object[] before = {ScreenManager.getInstance(), AudioManager.getInstance(), ServerConfig.getInstance(),
        Settings.getInstance(), PlayerStatus.getInstance()};
    Device.start();
    Object[] after = {ScreenManager.getInstance(), AudioManager.getInstance(), ServerConfig.getInstance(),
        Settings.getInstance(), PlayerStatus.getInstance()};
    for (int i = 0; i < before.length; i++) assertNotSame(before[i], after[i]);
  }
}
