package com.jalbevio.wordsnack.scene.dialogs;

import com.jalbevio.commons.privacy.PrivacyManager;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.wordsnack.localization.L;
import com.badlogic.gdx.Gdx;

/**
 * Asks a player who must give consent: the consent text, the privacy policy and terms of service,
 * accept (then the choice of ads in AdOptionsDialog, which sets the consent status) or decline,
 * which leaves the app.
 */
public class PrivacyConsentDialog extends GameDialog {
	private final Label message = addText();
	private final Button policy = addButton(() -> PrivacyManager.getInstance().showPrivacyPolicy());
	private final Button terms = addButton(() -> PrivacyManager.getInstance().showTermsOfService());
	private final Button accept = addButton(() -> {
		hide();
		DialogManager.getInstance().showDialog(AdOptionsDialog.class);
	});
	private final Button decline = addButton(() -> Gdx.app.exit());

	@Override
	public void update() {
		message.setText(L.loc("privacy.consent.message"));
		policy.getLabel().setText(L.loc("privacy.policy"));
		terms.getLabel().setText(L.loc("privacy.terms"));
		accept.getLabel().setText(L.loc("privacy.accept"));
		decline.getLabel().setText(L.loc("privacy.decline"));
	}
}
