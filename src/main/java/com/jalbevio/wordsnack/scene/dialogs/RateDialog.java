/*
 * Tapping rate always opens the store page. The reward is granted right then, without checking
 * whether a rating was left, and at most once because of the SocialManager flag. update and
 * FreeCoinsDialog both use isRewardable, so the message and the free-coins offer match.
 */
package com.jalbevio.wordsnack.scene.dialogs;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.wordsnack.RemoteConfig;
import com.jalbevio.wordsnack.billing.Earnable;
import com.jalbevio.wordsnack.localization.L;
import com.jalbevio.wordsnack.social.SocialManager;
import com.badlogic.gdx.Gdx;

/**
 * Opens the app's store page. Rating is rewarded once, and only in languages
 * RemoteConfig.shouldRewardRateInLanguage allows.
 */
public class RateDialog extends GameDialog {
	private final Label message = addText();
	private final Button rate = addButton(this::rate);
	private final Button close = addCloseButton();

	public static boolean isRewardable() {
		return !SocialManager.getInstance().isRateRewarded()
				&& RemoteConfig.getInstance().shouldRewardRateInLanguage(Localization.getInstance().getLanguage().getCode());
	}

	private void rate() {
		Gdx.net.openURI("market://details?id=" + AppConfig.getInstance().getPackageName());
		// Checked after the store opens; the language condition is evaluated against the current
		// language.
		if (isRewardable()) {
			final int reward = RemoteConfig.getInstance().getReward(Earnable.Rate);
			// The flag is set before crediting, so isRewardable turns false before anything else
			// can run.
			SocialManager.getInstance().setRateRewarded();
			reward(reward);
		}
		// hide runs whether or not a reward was given.
		hide();
		// The free coins offers below follow what was just rewarded.
		updateShown();
	}

	@Override
	public void update() {
		message.setText(isRewardable()
				? L.loc("rate.message.reward", RemoteConfig.getInstance().getReward(Earnable.Rate))
				: L.loc("rate.message"));
		rate.getLabel().setText(L.loc("rate.button"));
		close.getLabel().setText(L.loc("dialog.close"));
	}
}
