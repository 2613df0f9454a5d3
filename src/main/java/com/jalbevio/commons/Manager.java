package com.jalbevio.commons;

/**
 * A part of the game that CommonsGame drives: render every frame, pause and resume with the app.
 */
public abstract class Manager {
    public void pause() {
    }

    public void render(float delta) {
    }

    public void resume() {
    }
}
