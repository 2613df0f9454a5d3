package com.jalbevio.wordsnack.scene.dialogs;

import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.wordsnack.localization.L;

/**
 * A message of the app's own with an OK button.
 */
public class AlertDialog extends GameDialog {
	private final Label message = addText();
	private final Button ok = addCloseButton();

	public void setMessage(String text) {
		message.setText(text);
	}

	@Override
	public void update() {
		ok.getLabel().setText(L.loc("dialog.ok"));
	}
}
