package com.valtabex.reader.core.reader.utils;

import android.view.Window;
import android.view.WindowManager;

public class ScreenUtils {

    /** Hides the status bar for a full-screen page (fullScreen) or shows it over the window. */
    public static void setFullScreen(Window window, boolean fullScreen) {
        if (fullScreen) {
            // Only FLAG_FULLSCREEN is changed; the window's other flags stay as they are.
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
