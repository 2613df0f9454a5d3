/*
 * Lazily creates the single StorageManager and, on the first getPreferences call, the libGDX
 * Preferences named by AppConfig's package name, reused afterwards; flush writes pending changes
 * through it.
 */
package com.jalbevio.commons.storage;

import com.jalbevio.commons.AppConfig;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * The app's preferences, named after the package name.
 */
public class StorageManager {
    private static StorageManager instance;
    private Preferences preferences;

    public static StorageManager getInstance() {
        if (instance == null) {
            instance = new StorageManager();
        }
        return instance;
    }

    public void flush() {
        getPreferences().flush();
    }

    public Preferences getPreferences() {
        if (preferences == null) {
            // Needs Gdx.app, so the first call must come after libGDX has started.
            preferences = Gdx.app.getPreferences(AppConfig.getInstance().getPackageName());
        }
        return preferences;
    }
}
