package com.jalbevio.commons.util;

import com.badlogic.gdx.utils.Timer;

public final class TimerUtils {
    /**
     * Runs the runnable once on the libGDX render thread after the delay.
     */
    public static void schedule(final Runnable runnable, float seconds) {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                runnable.run();
            }
        }, seconds);
    }
}
