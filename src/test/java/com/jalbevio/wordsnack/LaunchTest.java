package com.jalbevio.wordsnack;

import static org.junit.Assert.assertSame;

import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.wordsnack.screens.StartScreen;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
  @Test
  public void newPlayerLandsOnStartScreen() {
    Device device = Device.start();
    device.run(3);
    device.screen(System.out);
    assertSame(ScreenManager.getInstance().getScreen(StartScreen.class), ScreenManager.getInstance().getActiveScreen());
  }
}
