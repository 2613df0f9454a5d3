/*
 * Preference-backed store for credit-earning limits: getters read with defaults that mean never
 * done, setters write and flush at once, and day-scoped values compare against today() rather than
 * elapsed time.
 */
package com.jalbevio.wordsnack.social;

import com.jalbevio.commons.storage.StorageManager;
import com.badlogic.gdx.Preferences;

import java.util.Calendar;

/**
 * Remembers, in the game's preferences, what the ways of earning credits depend on: the last
 * rewarded share, whether rating was rewarded, the day of the last daily bonus and the rewarded
 * videos watched today.
 */
public class SocialManager {
    private static final String PREFS_LAST_SHARE = "social_last_share";
    private static final String PREFS_RATE_REWARDED = "social_rate_rewarded";
    private static final String PREFS_DAILY_BONUS_DAY = "social_daily_bonus_day";
    private static final String PREFS_VIDEO_DAY = "social_video_day";
    private static final String PREFS_VIDEO_WATCHES = "social_video_watches";

    private static SocialManager instance;

    private final Preferences prefs = StorageManager.getInstance().getPreferences();

    private SocialManager() {
    }

    public static SocialManager getInstance() {
        if (instance == null) {
            instance = new SocialManager();
        }
        return instance;
    }

    /**
     * The local calendar day, e.g. 2024165 for the 165th day of 2024.
     */
    public static int today() {
        final Calendar calendar = Calendar.getInstance();
        // Day of year is at most 366, so multiplying the year by 1000 keeps every day distinct,
        // and two values are equal only within the same local day.
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }

    private void save() {
        // Each setter calls this, so no write waits for a later flush.
        StorageManager.getInstance().flush();
    }

    public long getLastShareTime() {
        return prefs.getLong(PREFS_LAST_SHARE, 0);
    }

    public void setLastShareTime(long time) {
        prefs.putLong(PREFS_LAST_SHARE, time);
        save();
    }

    public boolean isRateRewarded() {
        return prefs.getBoolean(PREFS_RATE_REWARDED, false);
    }

    public void setRateRewarded() {
        prefs.putBoolean(PREFS_RATE_REWARDED, true);
        save();
    }

    public boolean isDailyBonusDue() {
        // A stored 0 never equals today(), so the bonus is due on first run; any other stored day,
        // even a later one after a clock change, makes it due too.
        return prefs.getInteger(PREFS_DAILY_BONUS_DAY, 0) != today();
    }

    public void setDailyBonusGranted() {
        prefs.putInteger(PREFS_DAILY_BONUS_DAY, today());
        save();
    }

    public int getVideoWatchesToday() {
        // Watches stored for an earlier day read as 0, so the count resets without any write.
        return prefs.getInteger(PREFS_VIDEO_DAY, 0) == today() ? prefs.getInteger(PREFS_VIDEO_WATCHES, 0) : 0;
    }

    public void addVideoWatch() {
        // Counted before the day is overwritten: with 3 watches stored for yesterday this gives 0
        // + 1 = 1, not 4.
        final int watches = getVideoWatchesToday() + 1;
        prefs.putInteger(PREFS_VIDEO_DAY, today());
        prefs.putInteger(PREFS_VIDEO_WATCHES, watches);
        save();
    }
}
