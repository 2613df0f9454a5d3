package com.jalbevio.wordsnack.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.screens.Navigation;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.wordsnack.LaunchTest;
import com.jalbevio.wordsnack.level.LevelManager;
import com.jalbevio.wordsnack.scene.dialogs.AlertDialog;
import com.jalbevio.wordsnack.scene.dialogs.SettingsDialog;
import com.jalbevio.wordsnack.scene.dialogs.ShopDialog;
import com.jalbevio.wordsnack.screens.game.GameScreen;
import com.jalbevio.wordsnack.status.PlayerStatus;
import com.jalbevio.wordsnack.status.Settings;

import device.Device;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import com.jalbevio.wordsnack.social.SocialManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {
  private Device device;

  private static Actor find(Group group, String text) {
    for (Actor actor : group.getChildren()) {
      Actor found = actor instanceof Label && text.contentEquals(((Label) actor).getText()) ? actor
          : actor instanceof Group ? find((Group) actor, text) : null;
      if (found != null) return found;
    }
    return null;
  }

  private void tap(Actor actor) {
    Stage stage = ScreenManager.getInstance().getStage();
    Vector2 at = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
    device.tap(at.x, at.y);
  }

  private void tap(String text) {
    tap(find(ScreenManager.getInstance().getStage().getRoot(), text));
  }

  private String screen() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    device.screen(new PrintStream(out));
    return out.toString();
  }

  private void launchIntoGame() {
    LaunchTest.prefs("com.jalbevio.wordsnack.da").edit().putBoolean("tutorial_shown", true)
        .putInt("social_daily_bonus_day", SocialManager.today()).commit();
    device = Device.start();
    device.run(1);
    if (!Settings.getInstance().isGameStarted()) {
      tap("Play");
      device.run(1);
    }
  }

  private void openSettings() {
    tap(Navigation.getInstance().getNavigationBar().getChild(2));
  }

  private void assertPrivacyTitle(String title) {
    tap(title);
    assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
  }

  @Test
  public void playStartsTheGameWhoseStatusBarShowsLevelAndCreditsAndOpensShopAndSettings() {
    launchIntoGame();
    assertTrue(Settings.getInstance().isGameStarted());
    LaunchTest.assertActive(GameScreen.class);
    PlayerStatus.getInstance().setCredits(345);
    device.run(0.1f);
    assertTrue(screen().contains("text=\"Level 1\""));
    ((StatusBar) Navigation.getInstance().getNavigationBar()).showLevelCompleteAnimation(7);
    device.run(0.6f);
    assertTrue(screen().contains("text=\"Level 7\""));
    Actor credits = find(ScreenManager.getInstance().getStage().getRoot(), "345");
    assertTrue(credits.getHeight() < credits.getParent().getHeight());
    tap(credits);
    assertTrue(DialogManager.getInstance().getDialog(ShopDialog.class).isShown());
    tap("Close");
    openSettings();
    assertTrue(DialogManager.getInstance().getDialog(SettingsDialog.class).isShown());
  }

  @Test
  public void soundMusicAndLanguageOutliveARelaunchAndTextsLevelsAndPrivacyFollowTheLanguage() {
    launchIntoGame();
    openSettings();
    tap("Sound: on");
    tap("Music: on");
    tap("Language");
    tap("Dansk");
    assertTrue(screen().contains("text=\"Musik: fra\""));
    assertEquals("STOR", LevelManager.getInstance().getLevel(0).letters);
    assertPrivacyTitle("Privatliv");
    launchIntoGame();
    assertFalse(AudioManager.getInstance().isSoundOn() || AudioManager.getInstance().isMusicOn());
    assertTrue(screen().contains("text=\"Niveau 1\""));
    openSettings();
    tap("Sprog");
    tap("English");
    assertTrue(screen().contains("text=\"Sound: off\""));
    assertEquals("ARTS", LevelManager.getInstance().getLevel(0).letters);
    assertPrivacyTitle("Privacy");
  }

  @Test
  public void alertShowsItsMessageUntilOkAndANoticeShowsThenHides() {
    device = Device.start();
    device.run(1);
    DialogManager.getInstance().showDialog(AlertDialog.class).setMessage("Saved.");
    device.run(0.1f);
    assertTrue(screen().contains("text=\"Saved.\""));
    tap("OK");
    assertFalse(screen().contains("text=\"Saved.\""));
    NotificationUtils.showNotification(AppNotification.NotificationType.Credits, "You got 5 coins!");
    device.run(0.5f);
    assertTrue(screen().contains("text=\"You got 5 coins!\""));
    device.run(2.5f);
    assertFalse(screen().contains("text=\"You got 5 coins!\""));
  }
}
