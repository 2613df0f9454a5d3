/*
 * Static shortcuts to Gdx.files and to named libGDX Preferences; getPreferences requires Gdx.app
 * to be set.
 */
package com.jalbevio.commons.util;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public final class GdxReflectiveHelper {
    public static Files getFiles() {
        return Gdx.files;
    }

    public static Preferences getPreferences(String name) {
        return Gdx.app.getPreferences(name);
    }
}
