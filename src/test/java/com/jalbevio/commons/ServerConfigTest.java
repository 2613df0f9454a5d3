package com.jalbevio.commons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.firestore.FirebaseFirestore;
import com.jalbevio.wordsnack.RemoteConfig;
import com.jalbevio.wordsnack.billing.Earnable;

import device.Device;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {
  /** The server's config would reach every later start in this process. */
  @After
  public void forgetServerData() {
    FirebaseFirestore.resetForTest();
  }

  @Test
  public void startWithDataProcessingLoadsServerValuesOverDefaults() {
    FirebaseFirestore.getInstance().document("config/remote").set(Map.of("hintPrice", Map.of("en", 80), "starLetterReward", 9));
    shadowOf(Looper.getMainLooper()).idle();
    Device.start();
    RemoteConfig config = RemoteConfig.getInstance();
    assertEquals(80, config.getHintCost());
    assertEquals(9, config.getReward(Earnable.StarLetter));
    assertEquals(160, config.getReward(Earnable.Rate));
  }
}
