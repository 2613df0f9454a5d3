/*
 * Player status singleton over StorageManager's preferences: credits and premium are read and
 * written straight through, while level progress is parsed from JSON once, cached, and written
 * back whole on each save.
 */
package com.jalbevio.wordsnack.status;

import com.jalbevio.commons.storage.StorageManager;
import com.badlogic.gdx.Preferences;
import com.google.gson.Gson;

/**
 * Credits, premium and level progress, kept in StorageManager's preferences.
 */
public class PlayerStatus {
    /**
     * Package-private so Settings.checkLegacy() can test whether progress was ever stored.
     */
    static final String PREFS_PROGRESS_KEY = "progress";
    private static final String PREFS_CREDITS_KEY = "credits";
    private static final String PREFS_PREMIUM_KEY = "premium";
    private static final int START_CREDITS = 200;
    private static PlayerStatus instance;

    private final Gson gson = new Gson();
    private LevelProgress levelProgress;

    private PlayerStatus() {
    }

    public static PlayerStatus getInstance() {
        if (instance == null) {
            instance = new PlayerStatus();
        }
        return instance;
    }

    private static Preferences prefs() {
        return StorageManager.getInstance().getPreferences();
    }

    public void addCredits(int credits) {
        // Read-modify-write with no bounds; spending passes a negative amount, as
        // GameScreen.useHint() does after checking the balance.
        setCredits(getAvailableCredits() + credits);
    }

    public int getAvailableCredits() {
        // A player with nothing stored starts with 200 credits.
        return prefs().getInteger(PREFS_CREDITS_KEY, START_CREDITS);
    }

    public LevelProgress getLevelProgress() {
        if (levelProgress == null) {
            final String json = prefs().getString(PREFS_PROGRESS_KEY, null);
            // No stored JSON means a new game at level 1; later calls return this same object.
            levelProgress = json == null ? new LevelProgress() : gson.fromJson(json, LevelProgress.class);
        }
        return levelProgress;
    }

    public boolean isPremium() {
        return prefs().getBoolean(PREFS_PREMIUM_KEY, false);
    }

    public void saveLevelProgress() {
        // Serializes the cached object, so edits made through the lists it hands out are stored by
        // this call.
        prefs().putString(PREFS_PROGRESS_KEY, gson.toJson(getLevelProgress()));
        StorageManager.getInstance().flush();
    }

    public void setCredits(int credits) {
        prefs().putInteger(PREFS_CREDITS_KEY, credits);
        StorageManager.getInstance().flush();
    }

    public void setPremium(boolean premium) {
        prefs().putBoolean(PREFS_PREMIUM_KEY, premium);
        StorageManager.getInstance().flush();
    }
}
