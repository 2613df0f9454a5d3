/*
 * Forwards the libGDX lifecycle to the managers and screens. create makes the ScreenManager,
 * registers AudioManager as the first manager and makes PrivacyManager localizable. Each frame,
 * the managers render in registration order before the ScreenManager, all with the same delta.
 * Pause and resume reach only registered managers, and dispose frees only the stage.
 */
package com.jalbevio.commons;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.screens.ScreenManager;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

/**
 * The libGDX listener: drives the registered managers and the ScreenManager's stage.
 */
public class CommonsGame implements ApplicationListener {
    /**
     * Duplicates are not rejected, so a manager registered twice is paused, resumed and rendered
     * twice.
     */
    private final Array<Manager> managers = new Array<Manager>();

    @Override
    public void create() {
        // Called only for its side effect, so the instance exists before the first resize or
        // render reaches it.
        ScreenManager.getInstance();
        registerManager(AudioManager.getInstance());
        Localization.getInstance().registerLocalizable(PrivacyManager.getInstance());
    }

    @Override
    public void dispose() {
        ScreenManager.getInstance().getStage().dispose();
    }

    /**
     * Runs on every resume, after the managers resumed.
     */
    public void init() {
    }

    @Override
    public void pause() {
        for (Manager manager : managers) {
            manager.pause();
        }
    }

    public void registerManager(Manager manager) {
        managers.add(manager);
    }

    @Override
    public void render() {
        float delta = Gdx.graphics.getDeltaTime();
        for (Manager manager : managers) {
            manager.render(delta);
        }
        ScreenManager.getInstance().render(delta);
    }

    @Override
    public void resize(int width, int height) {
        ScreenManager.getInstance().resize(width, height);
    }

    @Override
    public void resume() {
        for (Manager manager : managers) {
            manager.resume();
        }
        init();
    }
}
