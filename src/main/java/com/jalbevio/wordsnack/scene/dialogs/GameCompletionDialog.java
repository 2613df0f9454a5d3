/*
 * The dialog shows a fixed completion message with an OK button that hides it. Both texts are
 * reloaded on every show and follow the current language.
 */
package com.jalbevio.wordsnack.scene.dialogs;

import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.wordsnack.localization.L;

/**
 * Shown when the player has completed every level.
 */
public class GameCompletionDialog extends GameDialog {
	private final Label message = addText();
	private final Button ok = addCloseButton();

	@Override
	public void update() {
		message.setText(L.loc("completion.message"));
		ok.getLabel().setText(L.loc("dialog.ok"));
	}
}
