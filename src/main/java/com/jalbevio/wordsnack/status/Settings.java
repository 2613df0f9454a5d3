package com.jalbevio.wordsnack.status;

import com.jalbevio.commons.storage.StorageManager;
import com.badlogic.gdx.Preferences;

/**
 * Game flags kept in StorageManager's preferences.
 */
public class Settings {
    private static final String PREFS_GAME_STARTED_KEY = "game_started";
    private static final String PREFS_LEGACY_HINT_COST_KEY = "legacy_hint_cost";
    private static final String PREFS_TUTORIAL_SHOWN_KEY = "tutorial_shown";
    private static Settings instance;

    private Settings() {
    }

    public static Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    private static Preferences prefs() {
        return StorageManager.getInstance().getPreferences();
    }

    private void putBoolean(String key, boolean value) {
        prefs().putBoolean(key, value);
        StorageManager.getInstance().flush();
    }

    /**
     * Decided once, the first time it runs: a player who already has stored progress then (an
     * install from before this check, so before the current hint prices) keeps the legacy hint
     * cost for good; everyone else never gets it.
     */
    public void checkLegacy() {
        if (!prefs().contains(PREFS_LEGACY_HINT_COST_KEY)) {
            putBoolean(PREFS_LEGACY_HINT_COST_KEY, prefs().contains(PlayerStatus.PREFS_PROGRESS_KEY));
        }
    }

    public boolean isGameStarted() {
        return prefs().getBoolean(PREFS_GAME_STARTED_KEY, false);
    }

    public boolean isTutorialShown() {
        return prefs().getBoolean(PREFS_TUTORIAL_SHOWN_KEY, false);
    }

    public boolean isUsingLegacyHintCost() {
        return prefs().getBoolean(PREFS_LEGACY_HINT_COST_KEY, false);
    }

    public void setGameStarted(boolean gameStarted) {
        putBoolean(PREFS_GAME_STARTED_KEY, gameStarted);
    }

    public void setTutorialShown(boolean tutorialShown) {
        putBoolean(PREFS_TUTORIAL_SHOWN_KEY, tutorialShown);
    }
}
