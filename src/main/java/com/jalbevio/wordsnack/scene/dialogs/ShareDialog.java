/*
 * Share dialog: its message names the reward only while one is due, and pressing share opens the
 * chooser, grants the reward if due, hides the dialog and refreshes the free-coins offers.
 */
package com.jalbevio.wordsnack.scene.dialogs;

import android.content.Intent;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.wordsnack.RemoteConfig;
import com.jalbevio.wordsnack.billing.Earnable;
import com.jalbevio.wordsnack.localization.L;
import com.jalbevio.wordsnack.social.SocialManager;

import org.robovm.pods.android.AndroidConfig;

/**
 * Shares the app's store link (carrying RemoteConfig's share token as referrer) through Android's
 * share sheet. A share is rewarded at most once per getShareWaitTime() milliseconds.
 */
public class ShareDialog extends GameDialog {
	private final Label message = addText();
	private final Button share = addButton(this::share);
	private final Button close = addCloseButton();

	public static boolean isRewardable() {
		// With no share recorded the stored time is 0, so the first share counts; e.g. with a wait
		// of 86400000 ms, a share at T makes it rewardable again from T + 86400000.
		return System.currentTimeMillis() - SocialManager.getInstance().getLastShareTime() >= RemoteConfig.getInstance().getShareWaitTime();
	}

	private void share() {
		final String token = RemoteConfig.getInstance().getAppShareToken();
		String link = "https://play.google.com/store/apps/details?id=" + AppConfig.getInstance().getPackageName();
		// Without a token the plain store link is shared.
		if (token != null) {
			link += "&referrer=" + token;
		}
		final Intent intent = new Intent(Intent.ACTION_SEND)
				.setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, L.loc("share.text", link));
		AndroidConfig.getLaunchActivity().startActivity(Intent.createChooser(intent, null));

		if (isRewardable()) {
			final int reward = RemoteConfig.getInstance().getReward(Earnable.Share);
			// Stamps the time before granting, so isRewardable() is false from here until the wait
			// passes, in update() too.
			SocialManager.getInstance().setLastShareTime(System.currentTimeMillis());
			reward(reward);
		}
		hide();
		// The free coins offers below follow what was just rewarded.
		updateShown();
	}

	@Override
	public void update() {
		message.setText(isRewardable()
				? L.loc("share.message.reward", RemoteConfig.getInstance().getReward(Earnable.Share))
				: L.loc("share.message"));
		share.getLabel().setText(L.loc("share.button"));
		close.getLabel().setText(L.loc("dialog.close"));
	}
}
