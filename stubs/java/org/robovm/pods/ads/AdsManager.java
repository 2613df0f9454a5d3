// Stand-in for RoboPods' AdsManager (not served): records what it is asked to show, never shows or pays by itself; see README.
package org.robovm.pods.ads;

import java.util.ArrayList;
import java.util.List;

import org.robovm.pods.Callback1;

public final class AdsManager {
    public static final class Settings {
        private boolean personalizedAds = true;

        public boolean isPersonalizedAds() {
            return personalizedAds;
        }

        public void setPersonalizedAds(boolean personalizedAds) {
            this.personalizedAds = personalizedAds;
        }
    }

    private static AdsManager instance;

    private final Settings settings = new Settings();
    private final List<String> requests = new ArrayList<>();
    private boolean adsEnabled = true;
    private boolean bannerShown;
    private Callback1<Boolean> rewardedVideoListener;

    public static AdsManager getInstance() {
        if (instance == null) instance = new AdsManager();
        return instance;
    }

    public Settings getSettings() {
        return settings;
    }

    /** Disabling hides the banner; while disabled, show requests are dropped and not recorded. */
    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
        if (!adsEnabled) bannerShown = false;
    }

    public void showBanner() {
        if (!adsEnabled) return;
        bannerShown = true;
        requests.add("showBanner");
    }

    public boolean isBannerShown() {
        return bannerShown;
    }

    public void showInterstitial() {
        if (adsEnabled) requests.add("showInterstitial");
    }

    /** onFinish is called only when a test calls completeRewardedVideo(). */
    public void showRewardedVideo(Callback1<Boolean> onFinish) {
        if (!adsEnabled) return;
        rewardedVideoListener = onFinish;
        requests.add("showRewardedVideo");
    }

    /** Completes the pending rewarded video as fully watched (test hook). */
    public void completeRewardedVideo() {
        Callback1<Boolean> listener = rewardedVideoListener;
        rewardedVideoListener = null;
        listener.invoke(true);
    }

    /** What was asked, in order: showBanner, showInterstitial, showRewardedVideo. */
    public List<String> getRequests() {
        return requests;
    }
}
