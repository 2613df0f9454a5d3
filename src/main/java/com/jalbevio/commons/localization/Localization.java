package com.jalbevio.commons.localization;

import com.jalbevio.commons.storage.StorageManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;

/**
 * The player's language and the texts in it. The language is the stored choice, else the device's
 * language when shipped, else Danish.
 */
public class Localization {
    private static final String PREFS_LANGUAGE_KEY = "language";
    private static Localization instance;

    private final Array<Localizable> localizables = new Array<Localizable>();
    private Language language;
    private FileHandle base;
    private I18NBundle bundle;

    public static Localization getInstance() {
        if (instance == null) {
            instance = new Localization();
        }
        return instance;
    }

    /**
     * The text for the key with {0}, {1}, ... replaced by the arguments. Texts asked for before
     * setup (such as reminders scheduled when the app is left during the splash) load loc/text.
     */
    public String get(String key, Object... args) {
        if (bundle == null) setup(Gdx.files.internal("loc/text"));
        return bundle.format(key, args);
    }

    public Language getLanguage() {
        if (language == null) {
            language = Language.fromCode(StorageManager.getInstance().getPreferences().getString(PREFS_LANGUAGE_KEY, null));
            if (language == null) language = Language.fromCode(Locale.getDefault().getLanguage());
            if (language == null) language = Language.DANISH;
        }
        return language;
    }

    public Language[] getLanguages() {
        return Language.values();
    }

    public void registerLocalizable(Localizable localizable) {
        localizables.add(localizable);
    }

    /**
     * Stores the choice, reloads the texts, then tells every registered Localizable.
     */
    public void setLanguage(Language language) {
        this.language = language;
        StorageManager.getInstance().getPreferences().putString(PREFS_LANGUAGE_KEY, language.getCode());
        StorageManager.getInstance().flush();
        if (base != null) setup(base);
        for (Localizable localizable : localizables) {
            localizable.onLanguageChanged(language);
        }
    }

    /**
     * Loads the bundle base_<code>.properties of the current language.
     */
    public void setup(FileHandle base) {
        this.base = base;
        bundle = I18NBundle.createBundle(base, new Locale(getLanguage().getCode()));
    }
}
