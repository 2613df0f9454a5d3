package com.jalbevio.wordsnack.localization;

import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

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
     * Makes sure the skin's "default" font exists; the built-in font has every shipped language's
     * letters.
     */
    public static void updateFonts(Language language) {
        if (!AppSkin.getInstance().has("default", BitmapFont.class)) {
            AppSkin.getInstance().add("default", new BitmapFont());
        }
    }
}
