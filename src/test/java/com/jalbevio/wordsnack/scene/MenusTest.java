/*
 * Checks the menus around the game screen: Play starting the game, the status bar showing the
 * level and the credits and opening the shop, the settings button, sound, music and language
 * surviving a relaunch, and texts, level letters and privacy titles following the language. It
 * also checks an alert that stays until OK and a notice that hides itself. launchIntoGame presets
 * the tutorial as shown and today's social bonus as claimed, so no dialog covers the screen, and
 * taps Play only when the game has not started; it serves both first launch and relaunch.
 */
package com.jalbevio.wordsnack.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.Navigation;
import com.jalbevio.wordsnack.LaunchTest;
import com.jalbevio.wordsnack.Ui;
import com.jalbevio.wordsnack.level.LevelManager;
import com.jalbevio.wordsnack.scene.dialogs.AlertDialog;
import com.jalbevio.wordsnack.scene.dialogs.SettingsDialog;
import com.jalbevio.wordsnack.scene.dialogs.ShopDialog;
import com.jalbevio.wordsnack.screens.game.GameScreen;
import com.jalbevio.wordsnack.status.PlayerStatus;
import com.jalbevio.wordsnack.status.Settings;

import device.Device;

import com.jalbevio.wordsnack.social.SocialManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {
  private Device device;

  private void launchIntoGame() {
    // Written before Device.start so the app reads them at launch; on a relaunch they are written
    // again over the stored values.
    LaunchTest.prefs("com.jalbevio.wordsnack.da").edit().putBoolean("tutorial_shown", true)
        .putInt("social_daily_bonus_day", SocialManager.today()).commit();
    device = Device.start();
    device.run(1);
    if (!Settings.getInstance().isGameStarted()) {
      Ui.tap(device, "Play");
      device.run(1);
    }
  }

  private void openSettings() {
    // The navigation bar's third child is the button that opens settings; reordering the bar would
    // break this.
    Ui.tap(device, Navigation.getInstance().getNavigationBar().getChild(2));
  }

  private void assertPrivacyTitle(String title) {
    Ui.tap(device, title);
    // The privacy screen is an Android AlertDialog, so its title is read from Robolectric's latest
    // native dialog, not from the stage.
    assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
  }

  @Test
  public void playStartsTheGameWhoseStatusBarShowsLevelAndCreditsAndOpensShopAndSettings() {
    launchIntoGame();
    assertTrue(Settings.getInstance().isGameStarted());
    LaunchTest.assertActive(GameScreen.class);
    PlayerStatus.getInstance().setCredits(345);
    device.run(0.1f);
    assertTrue(Ui.screen(device).contains("text=\"Level 1\""));
    Actor credits = Ui.find("345");
    // The credits label must fit inside its bar: its height is less than its parent's.
    assertTrue(credits.getHeight() < credits.getParent().getHeight());
    Ui.tap(device, credits);
    assertTrue(DialogManager.getInstance().getDialog(ShopDialog.class).isShown());
    Ui.tap(device, "Close");
    openSettings();
    assertTrue(DialogManager.getInstance().getDialog(SettingsDialog.class).isShown());
  }

  @Test
  public void soundMusicAndLanguageOutliveARelaunchAndTextsLevelsAndPrivacyFollowTheLanguage() {
    launchIntoGame();
    openSettings();
    // Both toggles are turned off before switching to Danish, so the settings text is rebuilt and
    // reads "Musik: fra".
    Ui.tap(device, "Sound: on");
    Ui.tap(device, "Music: on");
    Ui.tap(device, "Language");
    Ui.tap(device, "Dansk");
    assertTrue(Ui.screen(device).contains("text=\"Musik: fra\""));
    // The first level's letters depend on the language: STOR in Danish and ARTS in English.
    assertEquals("STOR", LevelManager.getInstance().getLevel(0).letters);
    assertPrivacyTitle("Privatliv");
    // The relaunch keeps sound and music off and the Danish texts.
    launchIntoGame();
    assertFalse(AudioManager.getInstance().isSoundOn() || AudioManager.getInstance().isMusicOn());
    assertTrue(Ui.screen(device).contains("text=\"Niveau 1\""));
    openSettings();
    Ui.tap(device, "Sprog");
    Ui.tap(device, "English");
    assertTrue(Ui.screen(device).contains("text=\"Sound: off\""));
    assertEquals("ARTS", LevelManager.getInstance().getLevel(0).letters);
    assertPrivacyTitle("Privacy");
  }

  @Test
  public void alertShowsItsMessageUntilOkAndANoticeShowsThenHides() {
    device = Device.start();
    device.run(1);
    DialogManager.getInstance().showDialog(AlertDialog.class).setMessage("Saved.");
    device.run(0.1f);
    assertTrue(Ui.screen(device).contains("text=\"Saved.\""));
    Ui.tap(device, "OK");
    assertFalse(Ui.screen(device).contains("text=\"Saved.\""));
    // The notice is showing after 0.5 s and gone after a further 2.5 s, so it hides somewhere
    // within those 3 s.
    NotificationUtils.showNotification(AppNotification.NotificationType.Credits, "You got 5 coins!");
    device.run(0.5f);
    assertTrue(Ui.screen(device).contains("text=\"You got 5 coins!\""));
    device.run(2.5f);
    assertFalse(Ui.screen(device).contains("text=\"You got 5 coins!\""));
  }
}
