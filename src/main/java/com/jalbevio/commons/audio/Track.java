package com.jalbevio.commons.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/**
 * What MusicTrack and SoundTrack share: the file, the volumes, the playing state and fading out.
 */
abstract class Track {
    private static final String FOLDER = "snd/";
    private static final String EXTENSION = ".wav";

    private final String keyOrPath;
    private float defaultVolume = 1.0f;
    protected float volume;
    protected boolean playing;

    private float fadeDuration;
    private float fadeTime;
    private float fadeStartVolume;
    private boolean stopAfterFade;
    private boolean fading;

    Track(String keyOrPath) {
        this.keyOrPath = keyOrPath;
    }

    /**
     * A key such as "click" is the file snd/click.wav; a path with a folder or an extension keeps
     * it.
     */
    protected FileHandle getFile() {
        String path = keyOrPath.indexOf('/') < 0 ? FOLDER + keyOrPath : keyOrPath;
        return Gdx.files.internal(path.lastIndexOf('.') > path.lastIndexOf('/') ? path : path + EXTENSION);
    }

    protected abstract void applyVolume(float volume);

    public abstract void setup();

    public abstract void stop();

    protected void cancelFade() {
        fading = false;
    }

    /**
     * Lowers the volume to 0 over the given seconds (as update is called), then stops the track
     * or leaves it playing silently.
     */
    public void fadeOut(float seconds, boolean stopAfter) {
        fadeDuration = seconds;
        fadeTime = 0;
        fadeStartVolume = volume;
        stopAfterFade = stopAfter;
        fading = true;
    }

    public float getDefaultVolume() {
        return defaultVolume;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setDefaultVolume(float defaultVolume) {
        this.defaultVolume = defaultVolume;
    }

    public void update(float delta) {
        if (!fading) return;
        fadeTime += delta;
        volume = fadeStartVolume * Math.max(0, 1 - fadeTime / fadeDuration);
        applyVolume(volume);
        if (fadeTime >= fadeDuration) {
            fading = false;
            if (stopAfterFade) stop();
        }
    }
}
