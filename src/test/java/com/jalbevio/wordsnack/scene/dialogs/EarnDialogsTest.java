/*
 * Checks the dialogs that give coins: free coins offered from the shop, sharing with its referrer
 * link, rating only in languages where it pays, and the daily bonus once a day. Each test runs
 * from the fresh 200-coin balance and reads what the app opened through Robolectric's
 * started-activity record, with Ui.config overriding RemoteConfig fields.
 */
package com.jalbevio.wordsnack.scene.dialogs;

import static org.junit.Assert.*;

import android.content.Intent;

import com.jalbevio.commons.localization.*;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.wordsnack.Ui;
import com.jalbevio.wordsnack.status.*;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EarnDialogsTest {
  private static int credits() {
    return PlayerStatus.getInstance().getAvailableCredits();
  }

  private static void show(Class<?> dialog) {
    DialogManager.getInstance().showDialog(dialog);
  }

  @Test
  public void shopOffersFreeCoinsAndShareIsRewardedOncePerWait() throws Exception {
    Device d = Device.start();
    d.run(2);
    // The token is appended as the referrer parameter of the shared store link.
    Ui.config("appShareToken", "tok");
    show(ShopDialog.class);
    Ui.tap(d, "Free coins");
    assertNotNull(Ui.find("Watch a video: +5 coins"));
    Ui.tap(d, "Share the game: +50 coins");
    Ui.tap(d, "Share");
    // Share opens a chooser whose EXTRA_INTENT holds the SEND intent with the text.
    Intent send = Ui.opened(d).getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("Try Word Snack: https://play.google.com/store/apps/details?id=com.jalbevio.wordsnack.da&referrer=tok",
        send.getStringExtra(Intent.EXTRA_TEXT));
    // 200 plus the 50 share reward; the offer then disappears from free coins.
    assertEquals(250, credits());
    assertNull(Ui.find("Share the game: +50 coins"));
    // A second share within the wait still opens the share sheet but adds nothing.
    show(ShareDialog.class);
    Ui.tap(d, "Share");
    assertNotNull(Ui.opened(d));
    assertEquals(250, credits());
    // Even with no wait left, turning showShareDialog off keeps the offer hidden.
    Ui.config("shareWaitTime", 0L);
    Ui.config("showShareDialog", false);
    show(FreeCoinsDialog.class);
    assertNull(Ui.find("Share the game: +50 coins"));
  }

  @Test
  public void rateRewardedOnceAndOnlyInRewardedLanguages() {
    Device d = Device.start();
    d.run(2);
    // Danish is not a rewarded language, so free coins omit the rate offer, and rating still opens
    // the market link but pays nothing.
    Localization.getInstance().setLanguage(Language.DANISH);
    show(FreeCoinsDialog.class);
    assertNull(Ui.find("Bedøm spillet: +160 mønter"));
    show(RateDialog.class);
    Ui.tap(d, "Bedøm");
    assertEquals("market://details?id=com.jalbevio.wordsnack.da", Ui.opened(d).getDataString());
    assertEquals(200, credits());
    Localization.getInstance().setLanguage(Language.ENGLISH);
    show(FreeCoinsDialog.class);
    // In English rating pays 160: 200 becomes 360, and a second rating adds nothing.
    Ui.tap(d, "Rate the game: +160 coins");
    Ui.tap(d, "Rate");
    assertEquals(360, credits());
    show(RateDialog.class);
    Ui.tap(d, "Rate");
    assertEquals(360, credits());
  }

  @Test
  public void dailyBonusOnceADayAtStart() {
    Device.start().run(2);
    Settings.getInstance().setGameStarted(true);
    // The first relaunch after the game starts shows the bonus and the second, on the same day,
    // does not; 250 both times means the 50 is granted once.
    for (boolean due : new boolean[]{true, false}) {
      Device.start().run(2);
      assertEquals(due, DialogManager.getInstance().getDialog(DailyBonusDialog.class).isShown());
      assertEquals(250, credits());
    }
  }
}
