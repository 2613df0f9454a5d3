package com.jalbevio.commons.localization;

/**
 * Told by Localization when the player switches the language.
 */
public interface Localizable {
    void onLanguageChanged(Language language);
}
