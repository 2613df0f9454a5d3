/*
 * Settings dialog with rows for sound, music, language, privacy consent and close; the two toggles
 * flip the audio state and then call update(), which rewrites every label from the current state
 * and locale.
 */
package com.jalbevio.wordsnack.scene.dialogs;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.wordsnack.localization.L;
import com.jalbevio.wordsnack.status.PlayerStatus;

public class SettingsDialog extends GameDialog {
	private final Label title = addText();
	/**
	 * Flips whatever AudioManager reports now, not a local copy, then refreshes so the label shows
	 * the new state.
	 */
	private final Button sound = addButton(() -> {
		AudioManager.getInstance().setSoundOn(!AudioManager.getInstance().isSoundOn());
		update();
	});
	private final Button music = addButton(() -> {
		AudioManager.getInstance().setMusicOn(!AudioManager.getInstance().isMusicOn());
		update();
	});
	/**
	 * Opens LanguageSelectDialog; the texts here are written only by update().
	 */
	private final Button language = addButton(() -> DialogManager.getInstance().showDialog(LanguageSelectDialog.class));
	// Ads are offered in the consent choices unless the player is premium.
	private final Button privacy = addButton(() -> PrivacyManager.getInstance().showPrivacySettingsDialog(!PlayerStatus.getInstance().isPremium()));
	private final Button close = addCloseButton();

	@Override
	public void update() {
		// Every label is looked up again on each call, so a language change shows once this runs.
		title.setText(L.loc("settings.title"));
		sound.getLabel().setText(L.loc(AudioManager.getInstance().isSoundOn() ? "settings.sound.on" : "settings.sound.off"));
		music.getLabel().setText(L.loc(AudioManager.getInstance().isMusicOn() ? "settings.music.on" : "settings.music.off"));
		language.getLabel().setText(L.loc("settings.language"));
		privacy.getLabel().setText(L.loc("settings.privacy"));
		close.getLabel().setText(L.loc("dialog.close"));
	}
}
