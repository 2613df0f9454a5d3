/*
 * The fields are built in declaration order, and that order is the panel's row order from top to
 * bottom. Every button hides the dialog and then stores a consent status. update reads each text
 * from PrivacyManager. It hides the premium row once the player is premium, and a hidden row takes
 * no space.
 */
package com.jalbevio.wordsnack.scene.dialogs;

import com.jalbevio.commons.privacy.ConsentStatus;
import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.privacy.PrivacyProperty;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.wordsnack.status.PlayerStatus;

/**
 * The choice of ads in the game's look, with the privacy texts: personalized, non-personalized, or
 * premium. Premium keeps data processing with non-personalized ads until the purchase and opens the
 * shop.
 */
public class AdOptionsDialog extends GameDialog {
	private final Label message = addText();
	private final Button personalized = addButton(() -> choose(ConsentStatus.PERSONALIZED_ADS));
	private final Button nonPersonalized = addButton(() -> choose(ConsentStatus.NON_PERSONALIZED_ADS));
	private final Button premium = addButton(() -> {
		// Premium stores the non-personalized status before the shop opens. Closing the shop
		// without buying therefore still leaves a status set.
		choose(ConsentStatus.NON_PERSONALIZED_ADS);
		DialogManager.getInstance().showDialog(ShopDialog.class);
	});

	private void choose(ConsentStatus status) {
		hide();
		PrivacyManager.getInstance().setConsentStatus(status);
	}

	@Override
	public void update() {
		final PrivacyManager privacy = PrivacyManager.getInstance();
		message.setText(privacy.getPrivacyProperty(PrivacyProperty.ADS_MESSAGE));
		personalized.getLabel().setText(privacy.getPrivacyProperty(PrivacyProperty.ADS_PERSONALIZED_ADS));
		nonPersonalized.getLabel().setText(privacy.getPrivacyProperty(PrivacyProperty.ADS_NON_PERSONALIZED_ADS));
		premium.getLabel().setText(privacy.getPrivacyProperty(PrivacyProperty.ADS_PURCHASE));
		// The check runs on every show, so after a purchase the row is gone the next time.
		premium.setVisible(!PlayerStatus.getInstance().isPremium());
	}
}
