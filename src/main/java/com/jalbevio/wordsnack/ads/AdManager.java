package com.jalbevio.wordsnack.ads;

import com.jalbevio.commons.Manager;
import com.jalbevio.wordsnack.RemoteConfig;
import com.jalbevio.wordsnack.billing.Earnable;
import com.jalbevio.wordsnack.social.SocialManager;
import com.jalbevio.wordsnack.status.PlayerStatus;

import org.robovm.pods.Callback1;
import org.robovm.pods.ads.AdsManager;

/**
 * Decides when the game asks AdsManager for a banner, an interstitial or a rewarded video. Nothing
 * is shown before setup() (called once consent allows) or for a premium player.
 */
public class AdManager extends Manager {
    private static AdManager instance;

    private boolean started;
    private long pauseTime;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void setup() {
        if (started || PlayerStatus.getInstance().isPremium()) {
            return;
        }
        started = true;
        updateBanner(PlayerStatus.getInstance().getLevelProgress().level());
    }

    /**
     * The banner shows while the level played is RemoteConfig.getFirstBannerLevel() or later.
     */
    private void updateBanner(int level) {
        final AdsManager ads = AdsManager.getInstance();
        if (started && !ads.isBannerShown() && level >= RemoteConfig.getInstance().getFirstBannerLevel()) {
            ads.showBanner();
        }
    }

    public void onLevelCompleted(int level) {
        if (!started) {
            return;
        }
        // The completed level's successor is played next.
        updateBanner(level + 1);
        if (isInterstitialLevel(level)) {
            AdsManager.getInstance().showInterstitial();
        }
    }

    /**
     * getInterstitialAdFrequencies() is read as pairs (fromLevel, everyNLevels) in ascending
     * fromLevel order. The last pair whose fromLevel is reached applies, counting from its
     * fromLevel: {7,3,15,2,20,1} shows an interstitial after levels 7, 10, 13, then 15, 17, 19, then
     * after every level from 20 on, and none before level 7.
     */
    public static boolean isInterstitialLevel(int level) {
        final int[] frequencies = RemoteConfig.getInstance().getInterstitialAdFrequencies();
        int from = 0;
        int every = 0;
        for (int i = 0; i + 1 < frequencies.length; i += 2) {
            if (level >= frequencies[i]) {
                from = frequencies[i];
                every = frequencies[i + 1];
            }
        }
        return every > 0 && (level - from) % every == 0;
    }

    @Override
    public void pause() {
        pauseTime = System.currentTimeMillis();
    }

    /**
     * A return after a pause longer than getResumeAdPauseTime() seconds shows an interstitial.
     */
    @Override
    public void resume() {
        if (started && pauseTime > 0
                && System.currentTimeMillis() - pauseTime > RemoteConfig.getInstance().getResumeAdPauseTime() * 1000) {
            AdsManager.getInstance().showInterstitial();
        }
        pauseTime = 0;
    }

    public boolean canShowRewardedVideo() {
        return started && SocialManager.getInstance().getVideoWatchesToday() < RemoteConfig.getInstance().getMaxVideoWatchesPerDay();
    }

    /**
     * Up to getMaxVideoWatchesPerDay() videos per calendar day; each one watched to the end earns
     * getReward(Earnable.Video) credits. The callback hears whether it was watched.
     */
    public void showRewardedVideo(Callback1<Boolean> callback) {
        if (!canShowRewardedVideo()) {
            callback.invoke(false);
            return;
        }
        AdsManager.getInstance().showRewardedVideo(watched -> {
            if (watched) {
                SocialManager.getInstance().addVideoWatch();
                PlayerStatus.getInstance().addCredits(RemoteConfig.getInstance().getReward(Earnable.Video));
            }
            callback.invoke(watched);
        });
    }

    /**
     * Makes the player premium for good and stops every ad.
     */
    public void removeAds() {
        PlayerStatus.getInstance().setPremium(true);
        started = false;
        AdsManager.getInstance().setAdsEnabled(false);
    }
}
