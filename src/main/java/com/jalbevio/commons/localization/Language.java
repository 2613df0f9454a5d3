package com.jalbevio.commons.localization;

/**
 * The languages the app ships texts for.
 */
public enum Language {
    DANISH("da"),
    ENGLISH("en");

    private final String code;

    Language(String code) {
        this.code = code;
    }

    /**
     * The language with this ISO 639-1 code, or null when none is shipped.
     */
    public static Language fromCode(String code) {
        for (Language language : values()) {
            if (language.code.equals(code)) return language;
        }
        return null;
    }

    public String getCode() {
        return code;
    }
}
