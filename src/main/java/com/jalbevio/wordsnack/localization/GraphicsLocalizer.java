package com.jalbevio.wordsnack.localization;

import com.jalbevio.commons.localization.Language;

/**
 * Language-specific graphics. The game ships no localized textures (every language uses the base
 * skin), and libGDX's built-in font covers Latin-1, so Danish æ, ø, å as well as English.
 */
public final class GraphicsLocalizer {
    /**
     * Nothing localized is kept between languages, so there is nothing to clear.
     */
    public static void reset() {
    }

    /**
     * No localized textures are shipped beyond the base skin.
     */
    public static void addLocalizedTexturesToSkin(Language language) {
    }

    /**
     * The skin's "default" font (AppSkin.setup) has every shipped language's letters.
     */
    public static void updateFonts(Language language) {
    }
}
