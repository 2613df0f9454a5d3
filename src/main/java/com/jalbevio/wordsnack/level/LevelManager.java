package com.jalbevio.wordsnack.level;

import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.localization.Localizable;
import com.jalbevio.commons.localization.Localization;
import com.badlogic.gdx.Gdx;
import com.google.gson.Gson;

/**
 * The levels of the current language, read from levels/levels_<code>.json.
 */
public class LevelManager implements Localizable {
    private static LevelManager instance;

    /**
     * One level: its letters, its board words (shortest first, the last gets the star letters),
     * the extra words it accepts and how many star letters the last board word has.
     */
    public static class Level {
        public String letters;
        public String[] words;
        public String[] extra;
        public int stars;
    }

    private Level[] levels;

    private LevelManager() {
    }

    public static LevelManager getInstance() {
        if (instance == null) {
            instance = new LevelManager();
        }
        return instance;
    }

    private Level[] levels() {
        if (levels == null) {
            load(Localization.getInstance().getLanguage());
        }
        return levels;
    }

    private void load(Language language) {
        final String json = Gdx.files.internal("levels/levels_" + language.getCode() + ".json").readString("UTF-8");
        levels = new Gson().fromJson(json, Level[].class);
    }

    public Level getLevel(int index) {
        return levels()[index];
    }

    public int getLevelCount() {
        return levels().length;
    }

    @Override
    public void onLanguageChanged(Language language) {
        load(language);
    }
}
