package com.jalbevio.wordsnack.scene.dialogs;

import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.wordsnack.localization.L;
import com.jalbevio.wordsnack.social.SocialManager;
import com.jalbevio.wordsnack.status.PlayerStatus;

/**
 * The daily bonus, granted once per calendar day at the first start of that day.
 */
public class DailyBonusDialog extends GameDialog {
	// RemoteConfig has no daily bonus value, so the amount is fixed here.
	public static final int BONUS = 50;

	private final Label message = addText();
	private final Button ok = addCloseButton();

	/**
	 * Grants the bonus and shows this dialog when today's bonus is still due.
	 */
	public static void checkDailyBonus() {
		if (SocialManager.getInstance().isDailyBonusDue()) {
			SocialManager.getInstance().setDailyBonusGranted();
			PlayerStatus.getInstance().addCredits(BONUS);
			DialogManager.getInstance().showDialog(DailyBonusDialog.class);
		}
	}

	@Override
	public void update() {
		message.setText(L.loc("dailybonus.message", BONUS));
		ok.getLabel().setText(L.loc("dialog.ok"));
	}
}
