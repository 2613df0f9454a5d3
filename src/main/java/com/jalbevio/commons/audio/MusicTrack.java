package com.jalbevio.commons.audio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

/**
 * A streamed music file. While music is switched off the track keeps its playing state but stays
 * paused, so switching music on again resumes it.
 */
public class MusicTrack extends Track {
    private Music music;
    private boolean interrupted;

    public MusicTrack(String keyOrPath) {
        super(keyOrPath);
    }

    @Override
    protected void applyVolume(float volume) {
        if (music != null) music.setVolume(volume);
    }

    /**
     * Pauses a playing track until resumeFromInterruption.
     */
    public void interrupt() {
        if (playing && music != null) {
            music.pause();
            interrupted = true;
        }
    }

    /**
     * Pauses the sound only; the track still counts as playing.
     */
    public void pauseOnly() {
        if (music != null) music.pause();
    }

    /**
     * Starts or resumes the track at its current volume.
     */
    public void play() {
        if (music == null) setup();
        cancelFade();
        music.setVolume(volume);
        music.play();
        playing = true;
    }

    /**
     * Plays from the current position; nothing is heard while music is switched off.
     */
    public void play(float volume, boolean looping) {
        if (music == null) setup();
        this.volume = volume;
        music.setLooping(looping);
        if (AudioManager.getInstance().isMusicOn()) {
            play();
        } else {
            cancelFade();
            playing = true;
        }
    }

    public void resumeFromInterruption() {
        if (interrupted) {
            interrupted = false;
            if (playing) play();
        }
    }

    /**
     * Loads the file again, keeping the looping flag and restarting a track that was heard.
     */
    @Override
    public void setup() {
        boolean looping = false;
        boolean heard = false;
        if (music != null) {
            looping = music.isLooping();
            heard = music.isPlaying();
            music.dispose();
        }
        music = Gdx.audio.newMusic(getFile());
        music.setLooping(looping);
        if (heard) play();
    }

    @Override
    public void stop() {
        cancelFade();
        playing = false;
        interrupted = false;
        if (music != null) music.stop();
    }
}
