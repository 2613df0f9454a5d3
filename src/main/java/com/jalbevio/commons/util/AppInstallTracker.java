/*
 * A boolean under install_tracked in the StorageManager preferences records whether the install
 * was reported. trackInstall returns at once when it is set; otherwise it logs the configured
 * networks with their settings, then sets and flushes the flag. Configuration keeps networks and
 * their key-value settings in insertion order, and setConfiguration swaps in a whole new set.
 */
package com.jalbevio.commons.util;

import com.jalbevio.commons.storage.StorageManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports the install once to the configured attribution networks and remembers it across
 * restarts. No attribution SDK ships with the app, so the report is written to the log.
 */
public class AppInstallTracker {
    private static final String TAG = AppInstallTracker.class.getSimpleName();
    private static final String PREFS_TRACKED_KEY = "install_tracked";
    private static AppInstallTracker instance;

    private Configuration configuration = new Configuration();

    public static class Configuration {
        private final Map<String, Map<String, String>> networks = new LinkedHashMap<String, Map<String, String>>();

        public Configuration addNetwork(String network, String key, String value) {
            // A repeated key overwrites: addNetwork("n","k","1") then addNetwork("n","k","2")
            // leaves n={k=2}.
            if (!networks.containsKey(network)) networks.put(network, new LinkedHashMap<String, String>());
            networks.get(network).put(key, value);
            return this;
        }
    }

    public static AppInstallTracker getInstance() {
        if (instance == null) {
            instance = new AppInstallTracker();
        }
        return instance;
    }

    public boolean hasTracked() {
        return StorageManager.getInstance().getPreferences().getBoolean(PREFS_TRACKED_KEY, false);
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public void trackInstall() {
        if (hasTracked()) return;
        Debug.log(TAG, "Install tracked: " + configuration.networks);
        StorageManager.getInstance().getPreferences().putBoolean(PREFS_TRACKED_KEY, true);
        // Flushing persists the flag at once, so a restart does not report again.
        StorageManager.getInstance().flush();
    }
}
