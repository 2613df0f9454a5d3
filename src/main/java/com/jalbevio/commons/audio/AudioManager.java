/*
 * Lazily created singleton that holds every registered music and sound track in two maps keyed by
 * a normalized path, so one file maps to one shared track object. getPath adds the default folder
 * when it is missing and strips the extension. As a result "click", "snd/click" and
 * "snd/click.ogg" all share one entry. The manager forwards the app's pause, resume and per-frame
 * render to each stored track and keeps the sound and music switches in storage preferences. Every
 * play call goes through getMusic or getSound, which register a missing track before it plays.
 */
package com.jalbevio.commons.audio;

import com.jalbevio.commons.Manager;
import com.jalbevio.commons.storage.StorageManager;
import com.badlogic.gdx.utils.ArrayMap;

import org.apache.commons.lang3.StringUtils;

public class AudioManager extends Manager {
    private static AudioManager instance;
    private static final String PREFS_SOUND_KEY = "sound_on";
    private static final String PREFS_MUSIC_KEY = "music_on";

    /**
     * Initial capacity 32; the maps grow past it as more tracks are registered.
     */
    private final ArrayMap<String, MusicTrack> musicTracks = new ArrayMap<String, MusicTrack>(32);
    private final ArrayMap<String, SoundTrack> soundTracks = new ArrayMap<String, SoundTrack>(32);

    private String defaultAudioFolder = "snd";

    /**
     * These switches are read from preferences when the singleton is constructed, defaulting to
     * on. StorageManager must therefore be usable before the first getInstance call.
     */
    private boolean soundOn = StorageManager.getInstance().getPreferences().getBoolean(PREFS_SOUND_KEY, true);
    private boolean musicOn = StorageManager.getInstance().getPreferences().getBoolean(PREFS_MUSIC_KEY, true);
    private boolean interrupted;

    private AudioManager() {
    }

    public static AudioManager getInstance() {
        if (instance == null) {
            instance = new AudioManager();
        }
        return instance;
    }

    /**
     * Worked example with the default folder: "music/theme.mp3" becomes "snd/music/theme.mp3" and
     * then "snd/music/theme". A key that already starts with "snd/" is not prefixed again.
     */
    private String getPath(String keyOrPath) {
        String path = StringUtils.prependIfMissing(keyOrPath, defaultAudioFolder + "/");
        int lastDotIndex = path.lastIndexOf('.');
        if (lastDotIndex == -1) {
            return path;
        } else {
            return path.substring(0, lastDotIndex);
        }
    }

    /**
     * A missing track is registered with default volume 1.0; an existing track keeps its current
     * default volume.
     */
    public MusicTrack getMusic(String keyOrPath) {
        String path = getPath(keyOrPath);
        MusicTrack track = musicTracks.get(path);
        if (track == null) {
            track = registerMusic(keyOrPath, 1.0f);
            musicTracks.put(path, track);
        }
        return track;
    }

    public SoundTrack getSound(String keyOrPath) {
        String path = getPath(keyOrPath);
        SoundTrack track = soundTracks.get(path);
        if (track == null) {
            track = registerSound(keyOrPath, 1.0f);
            soundTracks.put(path, track);
        }
        return track;
    }

    protected boolean isInterrupted() {
        return interrupted;
    }

    public boolean isMusicOn() {
        return musicOn;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    /**
     * Unlike getSound, this track is never put in soundTracks, so the pause, render, reload and
     * stop loops here never reach it.
     */
    public SoundTrack newSound(String keyOrPath) {
        SoundTrack soundTrack = new SoundTrack(keyOrPath);
        soundTrack.setup();
        return soundTrack;
    }

    /**
     * Sounds are stopped outright while music is only interrupted, so resume can restart music but
     * never earlier sounds.
     */
    @Override
    public void pause() {
        interrupted = true;
        stopAllSounds();
        for (int i = 0; i < musicTracks.size; i++) {
            MusicTrack musicTrack = musicTracks.getValueAt(i);
            if (musicTrack != null) {
                musicTrack.interrupt();
            }
        }
    }

    public MusicTrack playMusic(String keyOrPath) {
        return playMusic(keyOrPath, false);
    }

    public SoundTrack playSound(String keyOrPath) {
        return playSound(keyOrPath, false);
    }

    /**
     * Registers MUSIC with the supplied key or path,
     * leaving the default volume of an existing track unchanged.
     */
    public MusicTrack registerMusic(String keyOrPath) {
        return registerMusic(keyOrPath, -1);
    }

    /**
     * Registers SOUND with the supplied key or path,
     * leaving the default volume of an existing track unchanged.
     */
    public SoundTrack registerSound(String keyOrPath) {
        return registerSound(keyOrPath, -1);
    }

    /**
     * Re-runs setup on every track in both maps. Tracks created by newSound are not included.
     */
    public void reloadAllAudio() {
        for (int i = 0; i < musicTracks.size; i++) {
            MusicTrack musicTrack = musicTracks.getValueAt(i);
            if (musicTrack != null) {
                musicTrack.setup();
            }
        }
        for (int i = 0; i < soundTracks.size; i++) {
            SoundTrack soundTrack = soundTracks.getValueAt(i);
            if (soundTrack != null) {
                soundTrack.setup();
            }
        }
    }

    @Override
    public void render(float delta) {
        // Music is updated before sounds, and each stored track receives the same frame delta.
        for (int i = 0; i < musicTracks.size; i++) {
            MusicTrack musicTrack = musicTracks.getValueAt(i);
            if (musicTrack != null) {
                musicTrack.update(delta);
            }
        }
        for (int i = 0; i < soundTracks.size; i++) {
            SoundTrack soundTrack = soundTracks.getValueAt(i);
            if (soundTrack != null) {
                soundTrack.update(delta);
            }
        }
    }

    @Override
    public void resume() {
        // interrupted is cleared even when music is off. In that case no track is resumed, and the
        // sounds stopped in pause stay stopped.
        interrupted = false;
        if (isMusicOn()) {
            for (int i = 0; i < musicTracks.size; i++) {
                MusicTrack musicTrack = musicTracks.getValueAt(i);
                if (musicTrack != null) {
                    musicTrack.resumeFromInterruption();
                }
            }
        }
    }

    public void setDefaultAudioFolder(String defaultAudioFolder) {
        this.defaultAudioFolder = defaultAudioFolder;
    }

    public void setMusicOn(boolean musicOn) {
        // The switch is saved and flushed before the tracks are touched. Turning music on replays
        // only tracks that still report playing; all others, including non-playing tracks when the
        // switch turns on, get pauseOnly.
        this.musicOn = musicOn;
        StorageManager.getInstance().getPreferences().putBoolean(PREFS_MUSIC_KEY, musicOn);
        StorageManager.getInstance().flush();
        for (int i = 0; i < musicTracks.size; i++) {
            MusicTrack musicTrack = musicTracks.getValueAt(i);
            if (musicTrack != null) {
                if (musicOn && musicTrack.isPlaying()) {
                    musicTrack.play();
                } else {
                    musicTrack.pauseOnly();
                }
            }
        }
    }

    public void setSoundOn(boolean soundOn) {
        // Only the switch is saved; sounds that are already playing are not stopped here.
        this.soundOn = soundOn;
        StorageManager.getInstance().getPreferences().putBoolean(PREFS_SOUND_KEY, soundOn);
        StorageManager.getInstance().flush();
    }

    public void stopAll() {
        stopAll(false);
    }

    public void stopAllMusic() {
        stopAllMusic(false);
    }

    public void stopAllSounds() {
        stopAllSounds(false);
    }

    /**
     * Plays at the track's stored default volume, which is 1.0 unless registerMusic set another.
     */
    public MusicTrack playMusic(String keyOrPath, boolean looping) {
        MusicTrack track = getMusic(keyOrPath);
        track.play(track.getDefaultVolume(), looping);
        return track;
    }

    public SoundTrack playSound(String keyOrPath, boolean looping) {
        SoundTrack track = getSound(keyOrPath);
        track.play(track.getDefaultVolume(), looping);
        return track;
    }

    public MusicTrack registerMusic(String keyOrPath, float defaultVolume) {
        String path = getPath(keyOrPath);
        MusicTrack track = musicTracks.get(path);
        if (track == null) {
            track = new MusicTrack(keyOrPath);
            musicTracks.put(path, track);
        }
        // A negative volume acts as a "keep" marker, which is why the one-argument register
        // methods pass -1. A value of 0 still counts and sets a silent default.
        if (defaultVolume >= 0) {
            track.setDefaultVolume(defaultVolume);
        }
        return track;
    }

    public SoundTrack registerSound(String keyOrPath, float defaultVolume) {
        String path = getPath(keyOrPath);
        SoundTrack track = soundTracks.get(path);
        if (track == null) {
            track = new SoundTrack(keyOrPath);
            soundTracks.put(path, track);
        }
        if (defaultVolume >= 0) {
            track.setDefaultVolume(defaultVolume);
        }
        return track;
    }

    /**
     * Sounds are stopped before music, and tracks that are not playing are skipped in both loops.
     */
    public void stopAll(boolean fade) {
        stopAllSounds(fade);
        stopAllMusic(fade);
    }

    public void stopAllMusic(boolean fade) {
        for (int i = 0; i < musicTracks.size; i++) {
            MusicTrack musicTrack = musicTracks.getValueAt(i);
            if (musicTrack != null && musicTrack.isPlaying()) {
                if (fade) {
                    musicTrack.fadeOut(1.0f, true);
                } else {
                    musicTrack.stop();
                }
            }
        }
    }

    public void stopAllSounds(boolean fade) {
        for (int i = 0; i < soundTracks.size; i++) {
            SoundTrack soundTrack = soundTracks.getValueAt(i);
            if (soundTrack != null && soundTrack.isPlaying()) {
                if (fade) {
                    soundTrack.fadeOut(1.0f, true);
                } else {
                    soundTrack.stop();
                }
            }
        }
    }

    public MusicTrack playMusic(String keyOrPath, float volume) {
        return playMusic(keyOrPath, volume, false);
    }

    public SoundTrack playSound(String keyOrPath, float volume) {
        return playSound(keyOrPath, volume, false);
    }

    /**
     * The explicit volume applies to this play only; the track's stored default volume is left as
     * it was.
     */
    public MusicTrack playMusic(String keyOrPath, float volume, boolean looping) {
        MusicTrack track = getMusic(keyOrPath);
        track.play(volume, looping);
        return track;
    }

    public SoundTrack playSound(String keyOrPath, float volume, boolean looping) {
        SoundTrack track = getSound(keyOrPath);
        track.play(volume, looping);
        return track;
    }
}
