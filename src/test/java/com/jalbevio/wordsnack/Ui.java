package com.jalbevio.wordsnack;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.screens.ScreenManager;

import device.Device;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

/** Test support: find and tap the game's buttons by text, see what the app opened, set values. */
public final class Ui {
  public static Button find(String text) {
    return find(ScreenManager.getInstance().getStage().getRoot(), text);
  }

  /** Topmost first. */
  private static Button find(Actor actor, String text) {
    if (!actor.isVisible()) return null;
    if (actor instanceof Button && ((Button) actor).getLabel() != null
        && text.equals(((Button) actor).getLabel().getText().toString())) return (Button) actor;
    if (actor instanceof Group) {
      for (int i = ((Group) actor).getChildren().size - 1; i >= 0; i--) {
        Button found = find(((Group) actor).getChildren().get(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  public static void tap(Device device, String text) {
    device.frame();
    Button b = find(text);
    Vector2 p = ScreenManager.getInstance().getStage().stageToScreenCoordinates(
        b.localToStageCoordinates(new Vector2(b.getWidth() / 2, b.getHeight() / 2)));
    device.tap(p.x, p.y);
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
