/*
 * Reads the system brightness mode and level, and sets a brightness for this activity's window
 * only. Both setters go through setWindowBrightness, which copies the window's layout attributes,
 * changes screenBrightness and writes them back.
 */
package com.valtabex.reader.core.reader.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Brightness of the reader's window, 0 to 255 as in the system setting.
 */
public class BrightnessUtils {

    public static boolean isAutoBrightness(Activity activity) {
        // A missing mode setting reads as manual, so it counts as not automatic.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public static int getScreenBrightness(Activity activity) {
        // A missing level reads as 255, full brightness.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public static void setBrightness(Activity activity, int brightness) {
        // Raised to at least 1 before scaling to the window's 0 to 1 range, so 0 gives 1/255,
        // about 0.004, not a black screen; 128 gives about 0.50.
        setWindowBrightness(activity, Math.max(1, brightness) / 255f);
    }

    /** The window follows the system brightness again. */
    public static void useSystemBrightness(Activity activity) {
        setWindowBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    private static void setWindowBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness;
        // The attributes take effect only once they are set back on the window.
        activity.getWindow().setAttributes(params);
    }
}
