/*
 * Gson fills the private fields from config.json by matching JSON keys to field names, and
 * getInstance keeps the result in a static field, so the file is parsed only on the first call.
 * Keys absent from the file leave their fields null. The launcher and ServerConfig read gameClass
 * and serverConfigClass directly within the package and build those classes by reflection, while
 * getAccountClass resolves its class name on every call.
 */
package com.jalbevio.commons;

import com.badlogic.gdx.Gdx;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The app's settings from the asset config.json, read once through the Android context, or through
 * Gdx.files where there is no context.
 */
public class AppConfig {
    private static final String FILE = "config.json";
    private static AppConfig instance;

    public static class SingleIdConfig {
        public static class PlatformId {
            public String id;
        }

        public PlatformId ios;
        public PlatformId android;
    }

    private String packageName;
    private String appName;
    private String appVersion;
    String gameClass;
    String serverConfigClass;
    private String accountClass;
    private Map<String, Object> customGameInfo;
    private SingleIdConfig unityAds;

    public static AppConfig getInstance() {
        if (instance == null) {
            // Before AndroidCommonsApplication.attachBaseContext has run, or off Android, the
            // context is null and Gdx.files is used instead, which needs libGDX to be set up; both
            // readers decode UTF-8.
            try (Reader reader = AndroidCommonsApplication.getContext() != null
                    ? new InputStreamReader(AndroidCommonsApplication.getContext().getAssets().open(FILE), StandardCharsets.UTF_8)
                    : Gdx.files.internal(FILE).reader("UTF-8")) {
                instance = new Gson().fromJson(reader, AppConfig.class);
            } catch (IOException e) {
                // A missing asset ends here as an unchecked exception, so callers need no try
                // block.
                throw new RuntimeException("Cannot read " + FILE, e);
            }
        }
        return instance;
    }

    public Class<?> getAccountClass() {
        try {
            return Class.forName(accountClass);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public Map<String, Object> getCustomGameInfo() {
        return customGameInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public SingleIdConfig getUnityAdsConfig() {
        return unityAds;
    }
}
