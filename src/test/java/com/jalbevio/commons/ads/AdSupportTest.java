/*
 * Checks that a referrer put into the launching activity's intent as EXTRA_REFERRER is handed to
 * the getAndroidReferrer callback.
 */
package com.jalbevio.commons.ads;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The advertising id's fallback to the Android id shows in PrivacyManagerTest's request mail. */
@RunWith(RobolectricTestRunner.class)
public class AdSupportTest {
  @Test
  public void referrerComesThroughLauncher() {
    Device d = Device.start();
    d.activity.setIntent(new Intent().putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.example")));
    // A one-element array lets the lambda store the value, and the assertion right after the call
    // expects the callback to have run by then.
    String[] referrer = {null};
    AdSupport.getAndroidReferrer(r -> referrer[0] = r);
    assertEquals("android-app://com.example", referrer[0]);
  }
}
