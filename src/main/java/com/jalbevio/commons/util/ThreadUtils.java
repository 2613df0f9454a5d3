package com.jalbevio.commons.util;

import com.badlogic.gdx.Gdx;

public final class ThreadUtils {
    /**
     * Runs the runnable on the libGDX render thread before the next frame.
     */
    public static void postRunnable(Runnable runnable) {
        Gdx.app.postRunnable(runnable);
    }
}
