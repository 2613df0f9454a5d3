package com.jalbevio.commons.graphics;

import com.badlogic.gdx.assets.AssetManager;

/**
 * The app's AssetManager: queue files with load, load them with update (a step a frame) until
 * done, then get them.
 */
public class Assets {
    private static Assets instance;
    private final AssetManager manager = new AssetManager();

    public static Assets getInstance() {
        if (instance == null) {
            instance = new Assets();
        }
        return instance;
    }


    public <T> T get(String path, Class<T> type) {
        return manager.get(path, type);
    }

    public <T> void load(String path, Class<T> type) {
        manager.load(path, type);
    }

    /**
     * Loads a step; true once everything queued is loaded.
     */
    public boolean update() {
        return manager.update();
    }
}
