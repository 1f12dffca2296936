/*
 * Keeps the in-app language choice in a static field and applies it to the JVM default locale and
 * to a context's resource configuration.
 */
package com.valtabex.reader.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 应用内语言：选定的语言由 BaseActivity 在 attachBaseContext 时套用到每个页面
 */
public class LocaleHelper {
    private static Locale locale;

    /** 选定的语言，跟随系统时为 null */
    public static Locale getLocale(Context context) {
        // The choice lives only in this static field, so it is null again in a new process until
        // setLocale runs.
        return locale;
    }

    public static void setLocale(Context context, Locale newLocale) {
        locale = newLocale;
        Locale.setDefault(newLocale);
        updateResources(context, newLocale);
    }

    /** 恢复跟随系统语言 */
    public static void resetLocale(Context context) {
        locale = null;
        // Resources.getSystem gives the device configuration, so this restores the device's own
        // language.
        Locale system = Resources.getSystem().getConfiguration().locale;
        Locale.setDefault(system);
        updateResources(context, system);
    }

    private static void updateResources(Context context, Locale newLocale) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(newLocale);
        // Updates the resources of the given context only.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
