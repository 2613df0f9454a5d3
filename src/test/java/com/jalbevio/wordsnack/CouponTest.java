package com.jalbevio.wordsnack;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import com.jalbevio.wordsnack.localization.L;
import com.jalbevio.wordsnack.status.PlayerStatus;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {
  static final String BID = "com.jalbevio.wordsnack.da";
  Device device;

  /** The link that opens the app with the coupon, as a browser or a mail hands it over. */
  static Intent link(String bundleId, String type, long value, String operation) {
    // operation is appended raw after value, so it must start with a comma or be empty.
    String json = String.format("{\"bundleId\":\"%s\",\"type\":\"%s\",\"value\":%d%s}", bundleId, type, value, operation);
    Intent intent = new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("wordsnack").authority("coupon").appendQueryParameter("data", json).build());
    // Fails early unless the manifest routes this intent to AndroidLauncher.
    assertEquals(AndroidLauncher.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    return intent;
  }

  /**
   * Lets 0.3 s pass, then searches the screen dump for the notice text with its value filled in.
   */
  boolean notice(String key, Object value) {
    device.run(0.3f);
    return Ui.screen(device).contains("text=\"" + L.loc(key, value) + "\"");
  }

  @Test
  public void couponLinksGrantCreditsLevelAndPremiumOnlyForThisApp() {
    device = Device.start(link(BID, "credits", 250, ",\"operation\":\"s\""));
    PlayerStatus status = PlayerStatus.getInstance();
    assertTrue(notice("notification.coupon.success.credits", 250L));
    assertEquals(250, status.getAvailableCredits());
    device.controller.newIntent(link("com.other.app", "credits", 1000, ""));
    device.run(0.3f);
    // The link for another app leaves the 250 credits unchanged.
    assertEquals(250, status.getAvailableCredits());
    device.controller.newIntent(link(BID, "level", 3, ""));
    // A level coupon with value 3 leaves the player at level 4.
    assertTrue(notice("notification.coupon.success.level", 4));
    assertEquals(4, status.getLevelProgress().level());
    device.controller.newIntent(link(BID, "premium", 100, ""));
    // The premium coupon's value of 100 is added to the 250 already held, so both the notice and
    // the balance show 350.
    assertTrue(notice("notification.coupon.success.premium", 350L));
    assertTrue(status.isPremium());
    assertEquals(350, status.getAvailableCredits());
  }
}
