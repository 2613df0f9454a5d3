// Stand-in for RoboPods' AdsManager (not served): records what it is asked to show; a video pays only once watched to its end; see README.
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

    /** onFinish is called only when the video is watched to its end: completeRewardedVideo(). */
    public void showRewardedVideo(Callback1<Boolean> onFinish) {
        if (!adsEnabled) return;
        rewardedVideoListener = onFinish;
        requests.add("showRewardedVideo");
    }

    /** Completes the video on screen as fully watched: the device's "video" step or a test calls it. */
    public void completeRewardedVideo() {
        Callback1<Boolean> listener = rewardedVideoListener;
        if (listener == null) throw new IllegalStateException("no video showing");
        rewardedVideoListener = null;
        listener.invoke(true);
    }

    /** What was asked, in order: showBanner, showInterstitial, showRewardedVideo. */
    public List<String> getRequests() {
        return requests;
    }
}
