package com.jalbevio.commons.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

/**
 * A sound effect held in memory. It counts as playing from play until stop.
 */
public class SoundTrack extends Track {
    private Sound sound;
    private long soundId = -1;

    public SoundTrack(String keyOrPath) {
        super(keyOrPath);
    }

    @Override
    protected void applyVolume(float volume) {
        if (sound != null) sound.setVolume(soundId, volume);
    }

    /**
     * Does nothing while sound is switched off.
     */
    public void play(float volume, boolean looping) {
        if (!AudioManager.getInstance().isSoundOn()) return;
        if (sound == null) setup();
        cancelFade();
        this.volume = volume;
        soundId = looping ? sound.loop(volume) : sound.play(volume);
        playing = true;
    }

    @Override
    public void setup() {
        if (sound != null) sound.dispose();
        sound = Gdx.audio.newSound(getFile());
        playing = false;
    }

    @Override
    public void stop() {
        cancelFade();
        playing = false;
        if (sound != null) sound.stop();
    }
}
