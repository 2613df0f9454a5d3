/*
 * Drives AdManager on a started Device and checks, through the request list kept by the AdsManager
 * pod, when banners, interstitials and rewarded videos are requested. Ads wait for consent, then
 * come by level and frequency, after a long pause on resume, up to a daily cap for videos, and
 * stop once ads are removed, which also survives a relaunch. Ui.config writes RemoteConfig fields
 * directly to set thresholds the tests can reach quickly.
 */
package com.jalbevio.wordsnack.ads;

import static org.junit.Assert.*;

import com.jalbevio.commons.privacy.ConsentStatus;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.wordsnack.Ui;
import com.jalbevio.wordsnack.scene.dialogs.FreeCoinsDialog;
import com.jalbevio.wordsnack.status.PlayerStatus;

import device.Device;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robovm.pods.ads.AdsManager;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
  private static List<String> asked() {
    return AdsManager.getInstance().getRequests();
  }

  /** The ad network outlives the app's restarts. */
  @Before
  public void freshAds() {
    // Turning ads off and on before clearing the list means each test begins with ads enabled and
    // no requests, whatever the previous test left.
    AdsManager.getInstance().setAdsEnabled(false);
    AdsManager.getInstance().setAdsEnabled(true);
    asked().clear();
  }

  @Test
  @Config(qualifiers = "+da-rDK")
  public void adsAfterConsentBannerFromItsLevelInterstitialByFrequency() throws Exception {
    Device.start().run(2);
    Ui.config("firstBannerLevel", 2);
    // Consent alone requests nothing; the first request comes only when a level is completed.
    PrivacyManager.getInstance().setConsentStatus(ConsentStatus.NON_PERSONALIZED_ADS);
    assertTrue(asked().isEmpty());
    List<Integer> interstitials = new ArrayList<>();
    for (int level = 1; level <= 25; level++) {
      int before = asked().size();
      AdManager.getInstance().onLevelCompleted(level);
      // A showInterstitial at or after the list size taken before this level means the level
      // itself triggered one.
      if (asked().lastIndexOf("showInterstitial") >= before) interstitials.add(level);
      // Completing level 1 requests the banner and no interstitial.
      if (level == 1) assertEquals(List.of("showBanner"), asked());
    }
    // Gaps between interstitials shrink from 3 levels to 2 and then to 1 as the player advances.
    assertEquals(List.of(7, 10, 13, 15, 17, 19, 20, 21, 22, 23, 24, 25), interstitials);
  }

  @Test
  public void longPauseShowsInterstitialOnResume() throws Exception {
    Device d = Device.start();
    d.run(2);
    // A 1 s threshold: the first pause and resume is immediate and shows nothing, while the 1.1 s
    // sleep goes past it and brings the interstitial.
    Ui.config("resumeAdPauseTime", 1f);
    d.pause();
    d.resume();
    d.pause();
    Thread.sleep(1100);
    d.resume();
    assertEquals(List.of("showBanner", "showInterstitial"), asked());
  }

  @Test
  public void rewardedVideosUpToDailyCapEachEarnReward() {
    Device d = Device.start();
    d.run(2);
    DialogManager.getInstance().showDialog(FreeCoinsDialog.class);
    // Each pass taps the offer and completes a video, so three videos at 5 coins take the starting
    // 200 to 215.
    for (int i = 0; i < 3; i++) {
      Ui.tap(d, "Watch a video: +5 coins");
      d.video();
    }
    assertEquals(215, PlayerStatus.getInstance().getAvailableCredits());
    assertNull(Ui.find("Watch a video: +5 coins"));
    // The holder starts true, so reading false proves the callback ran and reported the video as
    // not watched once the cap was hit.
    boolean[] watched = {true};
    AdManager.getInstance().showRewardedVideo(w -> watched[0] = w);
    assertFalse(watched[0]);
    assertEquals(3, asked().stream().filter("showRewardedVideo"::equals).count());
  }

  @Test
  public void removeAdsMakesPremiumForGoodAndStopsAds() {
    Device.start().run(2);
    assertTrue(AdsManager.getInstance().isBannerShown());
    AdManager.getInstance().removeAds();
    assertFalse(AdsManager.getInstance().isBannerShown());
    // Level 7 gives an interstitial in the frequency test, but after removal it adds no request.
    AdManager.getInstance().onLevelCompleted(7);
    assertEquals(List.of("showBanner"), asked());
    // After clearing the list and relaunching, premium is still set and nothing is requested, not
    // even the banner.
    freshAds();
    Device.start().run(2);
    assertTrue(PlayerStatus.getInstance().isPremium());
    assertTrue(asked().isEmpty());
  }
}
