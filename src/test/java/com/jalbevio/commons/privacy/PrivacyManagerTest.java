/*
 * Drives the privacy consent flow through the UI and PrivacyManager. It covers the first-start
 * consent dialog, how each consent status reaches the ad networks and Firebase, and the privacy
 * entries of the settings dialog. Tests find buttons by their visible labels, so the Danish
 * qualifier in the first test decides which texts appear. Consent is stored as JSON in the app's
 * privacy preferences and survives a new Device.start, which is why the third launch in the first
 * test skips the dialog.
 */
package com.jalbevio.commons.privacy;

import static com.jalbevio.commons.privacy.ConsentStatus.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.badlogic.gdx.Gdx;
import com.google.firebase.FirebaseApp;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.util.*;
import com.jalbevio.wordsnack.Ui;
import com.jalbevio.wordsnack.scene.dialogs.*;
import com.jalbevio.wordsnack.status.PlayerStatus;
import com.tapjoy.Tapjoy;

import device.Device;

import java.security.Permission;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robovm.pods.ads.AdsManager;

@RunWith(RobolectricTestRunner.class)
public class PrivacyManagerTest {
  /**
   * Looks the consent dialog up through DialogManager and reports whether it is on screen.
   */
  private static boolean consentAsked() {
    return DialogManager.getInstance().getDialog(PrivacyConsentDialog.class).isShown();
  }

  @Test
  @Config(qualifiers = "+da-rDK")
  public void firstStartAsksConsentThenGoesOnAndKeepsIt() {
    Device d = Device.start();
    d.run(2);
    assertTrue(consentAsked());
    Ui.tap(d, "Privatlivspolitik");
    assertEquals("https://example.com/privacy", Ui.opened(d).getDataString());
    Ui.tap(d, "Vilkår");
    assertEquals("https://example.com/terms", Ui.opened(d).getDataString());
    // Declining finishes the activity and stores nothing, so the next start asks again.
    Ui.tap(d, "Afvis (appen lukker)");
    assertTrue(d.activity.isFinishing());

    d = Device.start();
    d.run(2);
    // No install is tracked before consent is given.
    assertFalse(AppInstallTracker.getInstance().hasTracked());
    Ui.tap(d, "Accepter");
    Ui.tap(d, "Ikke-personlige reklamer");
    // Choosing non-personalized ads stores the status as versioned JSON under consent_data, and
    // only then is the install tracked.
    assertEquals("{\"version\":\"1\",\"status\":\"NON_PERSONALIZED_ADS\"}",
        Gdx.app.getPreferences("com.jalbevio.wordsnack.da.privacy.prefs").getString("consent_data"));
    assertTrue(AppInstallTracker.getInstance().hasTracked());

    // The third start reads the stored consent and keeps the dialog hidden. The install log still
    // has exactly one entry, so the install was not tracked again.
    Device.start().run(2);
    assertEquals(NON_PERSONALIZED_ADS, PrivacyManager.getInstance().getConsentStatus());
    assertFalse(consentAsked());
    List<ShadowLog.LogItem> installs = ShadowLog.getLogsForTag("AppInstallTracker");
    assertEquals(1, installs.size());
    assertEquals("Install tracked: {unityads={gameId=1234567}}", installs.get(0).msg);
  }

  @Test
  public void consentMovesAndTheirEffectsExitOnNone() {
    Device d = Device.start();
    d.run(2);
    PrivacyManager pm = PrivacyManager.getInstance();
    List<ConsentStatus> told = new ArrayList<>();
    pm.setConsentChangeListener(told::add);
    AdsManager.Settings ads = AdsManager.getInstance().getSettings();
    // Buying the ad-free version from the ad options dialog opens the shop.
    DialogManager.getInstance().showDialog(AdOptionsDialog.class);
    Ui.tap(d, "Buy the ad-free version");
    assertTrue(DialogManager.getInstance().getDialog(ShopDialog.class).isShown());
    // At this point AppLovin reports consent, while Tapjoy gets "0" and ads are not personalized.
    assertTrue(AppLovinPrivacySettings.hasUserConsent(d.activity));
    assertEquals("0", Tapjoy.getPrivacyPolicy().getUserConsent());
    assertFalse(ads.isPersonalizedAds());
    // Personalized consent reaches Tapjoy as "1" and turns on personalized ads in the ads
    // settings.
    pm.setConsentStatus(PERSONALIZED_ADS);
    assertEquals("1", Tapjoy.getPrivacyPolicy().getUserConsent());
    assertTrue(ads.isPersonalizedAds());
    pm.setConsentStatus(NON_PERSONALIZED_ADS);
    // Setting the same status twice adds only one listener entry. The listener's first entry comes
    // before any setConsentStatus call here, which gives the expected list of three.
    pm.setConsentStatus(NON_PERSONALIZED_ADS);
    assertFalse(ads.isPersonalizedAds());
    assertEquals(List.of(NON_PERSONALIZED_ADS, PERSONALIZED_ADS, NON_PERSONALIZED_ADS), told);

    int[] exit = {-1};
    // This security manager allows everything but turns System.exit into a SecurityException. It
    // records the status instead of ending the test JVM, and the finally block removes it.
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkPermission(Permission perm) {
      }

      @Override
      public void checkExit(int status) {
        exit[0] = status;
        throw new SecurityException();
      }
    });
    try {
      // NONE turns off Firebase data collection and AppLovin consent at once, but the process is
      // killed only after a delay: not within 0.5 s, but within 1.5 s, with exit status 0.
      pm.setConsentStatus(NONE);
      assertEquals(NONE, told.get(3));
      assertFalse(FirebaseApp.getInstance().isDataCollectionDefaultEnabled());
      assertFalse(AppLovinPrivacySettings.hasUserConsent(d.activity));
      d.run(0.5f);
      assertFalse(ShadowProcess.wasKilled(Process.myPid()));
      d.run(1);
      assertTrue(ShadowProcess.wasKilled(Process.myPid()));
      assertEquals(0, exit[0]);
    } finally {
      System.setSecurityManager(null);
    }
  }

  @Test
  public void privacySettingsReachPolicyConsentAndRequestMail() {
    Device d = Device.start();
    d.run(2);
    // The Android id is set before the dialogs open so a request mail that includes identifiers
    // can show it.
    Settings.Secure.putString(d.activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    DialogManager.getInstance().showDialog(SettingsDialog.class);
    Ui.tap(d, "Privacy");
    d.button("Read the privacy policy");
    assertEquals("https://example.com/privacy", Ui.opened(d).getDataString());
    Ui.tap(d, "Privacy");
    d.button("Change consent");
    d.button("Data processing with personalized ads");
    assertEquals(PERSONALIZED_ADS, PrivacyManager.getInstance().getConsentStatus());
    // Once the player is premium, the positive button of the change-consent dialog offers no data
    // processing instead of personalized ads.
    PlayerStatus.getInstance().setPremium(true);
    Ui.tap(d, "Privacy");
    d.button("Change consent");
    assertEquals("No data processing (the app closes)",
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).getText());

    // The data request mail is produced twice, first without and then with identifiers. The ip,
    // advertisingId, firebaseInstanceId and androidId lines must appear only in the second.
    for (String identifiers : new String[]{"No", "Yes"}) {
      Ui.tap(d, "Privacy");
      d.button("Ask about my data");
      d.button("Yes");
      d.button(identifiers);
      Intent mail = Ui.opened(d);
      String text = mail.getStringExtra(Intent.EXTRA_TEXT);
      boolean ids = identifiers.equals("Yes");
      assertEquals(Intent.ACTION_SENDTO, mail.getAction());
      assertEquals("privacy@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
      assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("[Privacy request] AppID: com.jalbevio.wordsnack.da | UserID: "));
      assertTrue(text.contains("=INFO=========\napp_id: com.jalbevio.wordsnack.da\napp_name: Word Snack\n"));
      // firebaseInstanceId must be 22 word or dash characters, and advertisingId must read null.
      assertEquals(ids, text.matches("(?s).*\nip: " + IPUtils.getIPAddress(true) + "\nadvertisingId: null\nfirebaseInstanceId: [\\w-]{22}\n.*"));
      assertEquals(ids, text.contains("\nandroidId: a1b2c3"));
    }

    List<String> chosen = new ArrayList<>();
    // Called directly, the ad options dialog reports its choice as a status and a buy flag. Buying
    // the ad-free version reports NONE with true.
    PrivacyManager.getInstance().showAdOptionsDialog((status, buy) -> chosen.add(status + " " + buy));
    d.button("Buy the ad-free version");
    assertEquals(List.of("NONE true"), chosen);
  }
}
