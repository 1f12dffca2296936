package com.valtabex.reader.core.reader.utils;

import android.view.Window;
import android.view.WindowManager;

public class ScreenUtils {

    /** Shows the status bar over the window (withStatusBar) or hides it for a full-screen page. */
    public static void setFullScreen(Window window, boolean withStatusBar) {
        if (withStatusBar) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
