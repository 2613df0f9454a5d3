/*
 * Checks how AudioManager's background music and sounds react to the app pausing and resuming, to
 * their on/off switches and to fading stops, with Device.run advancing time.
 */
package com.jalbevio.commons.audio;

import static org.junit.Assert.*;

import com.badlogic.gdx.audio.Music;

import device.Device;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioManagerTest {
  @Test
  public void musicFollowsItsSwitchAndTheApp() throws Exception {
    Device device = Device.start();
    AudioManager audio = AudioManager.getInstance();
    MusicTrack track = audio.getMusic("background");
    // The libGDX Music is a private field of MusicTrack, so it is read by reflection to check the
    // real player state.
    Field field = MusicTrack.class.getDeclaredField("music");
    field.setAccessible(true);
    Music music = (Music) field.get(track);
    assertTrue(music.isPlaying() && music.isLooping());
    assertEquals(0.9f, music.getVolume(), 0);
    device.pause();
    assertFalse(music.isPlaying());
    device.resume();
    assertTrue(music.isPlaying());
    audio.setMusicOn(false);
    assertFalse(music.isPlaying());
    // While music is switched off, a pause and resume must not restart it.
    device.pause();
    device.resume();
    assertFalse(music.isPlaying());
    audio.setMusicOn(true);
    assertTrue(music.isPlaying());
    // stopAllMusic(true) fades the music out. After 0.3 s it still plays at a volume between zero
    // and its starting 0.9, and after a further 0.8 s it has stopped.
    audio.stopAllMusic(true);
    device.run(0.3f);
    assertTrue(music.isPlaying() && music.getVolume() > 0 && music.getVolume() < 0.9f);
    device.run(0.8f);
    assertFalse(music.isPlaying() || track.isPlaying());
    audio.playMusic("background");
    assertTrue(music.isPlaying());
    // Playing the track again after the fade sets volume 1, not the 0.9 seen at start.
    assertEquals(1, music.getVolume(), 0);
    audio.stopAll();
    assertFalse(music.isPlaying() || track.isPlaying());
  }

  @Test
  public void soundsStopOnPauseAndFollowTheirSwitch() {
    Device device = Device.start();
    AudioManager audio = AudioManager.getInstance();
    SoundTrack sound = audio.playSound("shuffle", true);
    assertTrue(sound.isPlaying());
    device.pause();
    device.resume();
    // Unlike music, a looping sound stopped by a pause is not brought back by resume.
    assertFalse(sound.isPlaying());
    audio.playSound("shuffle");
    audio.stopAllSounds(true);
    device.run(0.3f);
    assertTrue(sound.isPlaying());
    device.run(0.8f);
    assertFalse(sound.isPlaying());
    audio.setSoundOn(false);
    // With sounds switched off, playSound still returns a track, but that track is not playing.
    assertFalse(audio.playSound("shuffle").isPlaying());
  }
}
