/*
 * Singleton over the PreferenceStore content manager that exposes the first-launch flag and a
 * one-minute throttle for interstitials. The instance is built eagerly when the class loads,
 * through the BaseComponent constructor.
 */
package com.valtabex.reader.common.core.settings;

import com.valtabex.reader.common.core.base.BaseComponent;
import com.valtabex.reader.common.core.data.PreferenceStore;
import com.valtabex.reader.common.core.data.kv.ConfigPreference;

public class AppSettings extends BaseComponent {

    private static AppSettings instance = new AppSettings();

    private PreferenceStore preference;

    private AppSettings() {
        preference = createContentManager(PreferenceStore.class);
    }

    public static AppSettings getInstance() {
        return instance;
    }

    public boolean isFirstLaunch() {
        return preference.getBoolean(ConfigPreference.FIRST_LAUNCH);
    }

    public void setFirstLaunch(boolean flag) {
        preference.setBoolean(ConfigPreference.FIRST_LAUNCH, flag);
    }

    /**
     * Returns true only when more than 60 000 ms have passed since the stored time, and records
     * the current time in that case. For example, with 10 000 stored and now 75 000, the gap is 65
     * 000, so it returns true and stores 75 000. Any call at or before 135 000 then returns false.
     */
    public boolean shouldShowInterstitial() {
        long lastTime = preference.getLong(ConfigPreference.LAST_INTERSTITIAL_TIME);
        long now = System.currentTimeMillis();
        if (now - lastTime > 60 * 1000) {
            preference.setLong(ConfigPreference.LAST_INTERSTITIAL_TIME, now);
            return true;
        }
        return false;
    }

    /**
     * Restarts the one-minute window unconditionally, so shouldShowInterstitial returns false
     * until more than a minute has passed.
     */
    public void updateInterstitialTime() {
        this.preference.setLong(ConfigPreference.LAST_INTERSTITIAL_TIME, System.currentTimeMillis());
    }
}
