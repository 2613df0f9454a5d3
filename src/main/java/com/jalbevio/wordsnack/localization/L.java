package com.jalbevio.wordsnack.localization;

import com.jalbevio.commons.localization.Localization;

public final class L {
    /**
     * The text of the key in the player's language, with the arguments put in.
     */
    public static String loc(String key, Object... args) {
        return Localization.getInstance().get(key, args);
    }
}
