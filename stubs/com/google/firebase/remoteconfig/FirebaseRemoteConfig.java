// Stand-in for Firebase Remote Config: the values come from the settings file
// remote-config.properties on the class path (stubs/remote-config.properties), read on fetch();
// a system property of the same name overrides a value.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final String SETTINGS_FILE = "/remote-config.properties";
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private Properties fetched;
    private Properties active = new Properties();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /** Reads the settings file; the task fails when it is missing or unreadable. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream(SETTINGS_FILE)) {
            if (in == null) {
                return new Task<>(false);
            }
            Properties values = new Properties();
            values.load(in);
            for (String key : values.stringPropertyNames()) {
                values.setProperty(key, System.getProperty(key, values.getProperty(key)));
            }
            synchronized (this) {
                fetched = values;
            }
            return new Task<>(true);
        } catch (IOException e) {
            return new Task<>(false);
        }
    }

    /** Makes the last fetched values the active ones; false when there was nothing to activate. */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        return active.getProperty(key, "");
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, gives true here; real Remote Config also takes values such as
        // "1", "yes" and "on".
        return Boolean.parseBoolean(getString(key).trim());
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
