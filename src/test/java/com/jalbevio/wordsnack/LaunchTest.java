/*
 * Checks what the launcher shows on start. The splash drawable is the background until the first
 * frame, then a new player gets the start screen and a stored, consented game gets the game
 * screen. prefs and assertActive are shared helpers: one reads app SharedPreferences, the other
 * compares the active screen with the registered instance of a screen class.
 */
package com.jalbevio.wordsnack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.wordsnack.da.R;
import com.jalbevio.wordsnack.screens.StartScreen;
import com.jalbevio.wordsnack.screens.game.GameScreen;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import p0.Bootstrap;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
  public static SharedPreferences prefs(String name) {
    return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  public static void assertActive(Class<?> screen) {
    assertSame(ScreenManager.getInstance().getScreen(screen), ScreenManager.getInstance().getActiveScreen());
  }

  @Test
  public void newPlayerLandsOnStartScreenWithTheSplashBehindUntilTheFirstFrame() {
    // The application is attached to Bootstrap before any activity is built.
    assertSame(RuntimeEnvironment.getApplication(), Bootstrap.getAttached());
    AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
    // A launcher that is only set up, with no frame run, still has the splash as its view
    // background. After Device.start the background is cleared.
    assertEquals(R.drawable.splash, shadowOf(((AndroidGraphics) launcher.getGraphics()).getView().getBackground()).getCreatedFromResId());
    Device device = Device.start();
    assertNull(device.graphics.getView().getBackground());
    device.run(3);
    assertActive(StartScreen.class);
  }

  @Test
  @Config(qualifiers = "da-rDK")
  public void storedGameStartGoesToGameScreenOnlyWithConsent() {
    // commit writes synchronously, so the next start reads the flag.
    prefs("com.jalbevio.wordsnack.da").edit().putBoolean("game_started", true).commit();
    // Under the Danish qualifier without stored consent, game_started is ignored and the start
    // screen stays active.
    Device.start().run(1);
    assertActive(StartScreen.class);
    prefs("com.jalbevio.wordsnack.da.privacy.prefs").edit()
        .putString("consent_data", "{\"version\":\"1\",\"status\":\"NON_PERSONALIZED_ADS\"}").commit();
    Device.start().run(1);
    assertActive(GameScreen.class);
  }
}
