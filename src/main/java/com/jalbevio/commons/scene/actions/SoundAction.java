/*
 * Plays a sound track through the AudioManager singleton when it first acts, and reports itself
 * finished at once.
 */
package com.jalbevio.commons.scene.actions;

import com.jalbevio.commons.audio.AudioManager;
import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * {@link Action} implementation to delegate sound playback to the {@link AudioManager}.
 * 
 */
public class SoundAction extends Action {
	private String track;
	/**
	 * -1 marks that no volume was given, which makes act use the one-argument playSound; reset
	 * puts it back so that a reused pooled action keeps no earlier volume.
	 */
	private float volume = -1;

	@Override
	public boolean act(float delta) {
		if (volume != -1) {
			AudioManager.getInstance().playSound(this.track, volume);
		} else {
			AudioManager.getInstance().playSound(this.track);
		}

		return true;
	}

	public String getTrack() {
		return track;
	}

	public float getVolume() {
		return volume;
	}

	@Override
	public void reset() {
		super.reset();

		track = null;
		volume = -1;
	}

	public void setTrack(String track) {
		this.track = track;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

}
