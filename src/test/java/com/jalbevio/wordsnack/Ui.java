package com.jalbevio.wordsnack;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.jalbevio.commons.screens.ScreenManager;

import device.Device;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Test support: find and tap the game's texts and actors, read the screen, wait, see what the app opened, set values. */
public final class Ui {
  public static Actor find(String text) {
    return find(ScreenManager.getInstance().getStage().getRoot(), text);
  }

  /** A visible Label with this text (a Button's text is its Label), topmost first. */
  private static Actor find(Actor actor, String text) {
    if (!actor.isVisible()) return null;
    if (actor instanceof Label && text.contentEquals(((Label) actor).getText())) return actor;
    if (actor instanceof Group) {
      for (int i = ((Group) actor).getChildren().size - 1; i >= 0; i--) {
        Actor found = find(((Group) actor).getChildren().get(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The actor's centre in screen pixels. */
  public static Vector2 centre(Actor a) {
    return ScreenManager.getInstance().getStage().stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
  }

  public static void tap(Device device, Actor a) {
    Vector2 p = centre(a);
    device.tap(p.x, p.y);
  }

  public static void tap(Device device, String text) {
    device.frame();
    tap(device, find(text));
  }

  public static String screen(Device device) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    device.screen(new PrintStream(out));
    return out.toString();
  }

  /** Runs frames until done, for at most 30 s. */
  public static void await(Device device, BooleanSupplier done) {
    for (long end = System.nanoTime() + 30_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end; ) device.run(0.02f);
    assertTrue(done.getAsBoolean());
  }

  /** Waits up to 5 s for work off the main thread. */
  public static Intent opened(Device device) {
    for (int i = 0; i < 50; i++) {
      Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      if (intent != null) return intent;
      device.run(0.1f);
    }
    return null;
  }

  /** A value as the server config would set it. */
  public static void config(String field, Object value) throws Exception {
    Field f = RemoteConfig.class.getDeclaredField(field);
    f.setAccessible(true);
    f.set(RemoteConfig.getInstance(), value);
  }
}
