/*
 * The dialog shows the earning offers open right now, each labelled with its RemoteConfig reward.
 * update decides visibility: the video needs an ad ready, share needs the remote switch and an
 * unrewarded share, and rate needs RateDialog.isRewardable. The video callback calls update again,
 * so the offers follow the state after the ad.
 */
package com.jalbevio.wordsnack.scene.dialogs;

import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.wordsnack.RemoteConfig;
import com.jalbevio.wordsnack.ads.AdManager;
import com.jalbevio.wordsnack.billing.Earnable;
import com.jalbevio.wordsnack.localization.L;

/**
 * The ways to earn credits that are open now, each with its reward: a rewarded video, sharing and
 * rating.
 */
public class FreeCoinsDialog extends GameDialog {
	private final Label title = addText();
	/**
	 * This dialog only tells the player about the video reward. It adds no credits itself.
	 */
	private final Button video = addButton(() -> AdManager.getInstance().showRewardedVideo(watched -> {
		if (watched) {
			NotificationUtils.showNotification(AppNotification.NotificationType.Credits,
					L.loc("notification.reward", RemoteConfig.getInstance().getReward(Earnable.Video)));
		}
		// Runs whether or not the video was watched, so the button follows canShowRewardedVideo
		// afterwards.
		update();
	}));
	private final Button share = addButton(() -> DialogManager.getInstance().showDialog(ShareDialog.class));
	private final Button rate = addButton(() -> DialogManager.getInstance().showDialog(RateDialog.class));
	private final Button close = addCloseButton();

	@Override
	public void update() {
		final RemoteConfig config = RemoteConfig.getInstance();
		title.setText(L.loc("freecoins.title"));
		video.setVisible(AdManager.getInstance().canShowRewardedVideo());
		video.getLabel().setText(L.loc("freecoins.video", config.getReward(Earnable.Video)));
		share.setVisible(config.shouldShowShareDialog() && ShareDialog.isRewardable());
		share.getLabel().setText(L.loc("freecoins.share", config.getReward(Earnable.Share)));
		rate.setVisible(RateDialog.isRewardable());
		rate.getLabel().setText(L.loc("freecoins.rate", config.getReward(Earnable.Rate)));
		close.getLabel().setText(L.loc("dialog.close"));
		// Visibility changes alter the panel height. Callers such as the video callback and
		// updateShown do not go through show, which is the place that invalidates otherwise.
		invalidate();
	}
}
