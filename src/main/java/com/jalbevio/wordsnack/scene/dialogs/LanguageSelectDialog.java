/*
 * The constructor adds one button per language that Localization lists, in that list's order,
 * followed by a close button as the last row. select switches the language before touching
 * graphics. It then hides this dialog and re-runs update on the game dialogs in the dialog layer,
 * so open dialogs pick up the new texts.
 */
package com.jalbevio.wordsnack.scene.dialogs;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localization;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.wordsnack.localization.GraphicsLocalizer;
import com.jalbevio.wordsnack.localization.L;
import com.badlogic.gdx.utils.ArrayMap;

/**
 * One button per shipped language. Choosing one switches Localization (texts and every
 * Localizable), then the localized graphics, then refreshes the dialogs still shown.
 */
public class LanguageSelectDialog extends GameDialog {
	private final Label title = addText();
	/**
	 * ArrayMap keeps insertion order, so index i pairs each button with its language in update.
	 */
	private final ArrayMap<Language, Button> buttons = new ArrayMap<>();
	private final Button close;

	public LanguageSelectDialog() {
		for (Language language : Localization.getInstance().getLanguages()) {
			// Each lambda captures its own language from the loop variable.
			buttons.put(language, addButton(() -> select(language)));
		}
		close = addCloseButton();
	}

	private void select(Language language) {
		Localization.getInstance().setLanguage(language);
		GraphicsLocalizer.reset();
		GraphicsLocalizer.addLocalizedTexturesToSkin(language);
		GraphicsLocalizer.updateFonts(language);
		hide();
		updateShown();
	}

	@Override
	public void update() {
		title.setText(L.loc("language.title"));
		for (int i = 0; i < buttons.size; i++) {
			// A button's label comes from the key "language." plus that language's code.
			buttons.getValueAt(i).getLabel().setText(L.loc("language." + buttons.getKeyAt(i).getCode()));
		}
		close.getLabel().setText(L.loc("dialog.close"));
	}
}
