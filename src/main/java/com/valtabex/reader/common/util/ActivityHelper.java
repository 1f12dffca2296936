/*
 * Applies one of three status bar styles to an Activity's window; any other style value is treated
 * as STATUS_BAR_LIGHT.
 */
package com.valtabex.reader.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 页面状态栏样式
 */
public class ActivityHelper {
    /** 全屏，隐藏状态栏（阅读页） */
    public static final int STATUS_BAR_FULLSCREEN = 100;
    /** 白底深色图标（普通页面） */
    public static final int STATUS_BAR_LIGHT = 101;
    /** 透明状态栏，内容延伸到状态栏下（启动页） */
    public static final int STATUS_BAR_TRANSPARENT = 102;

    public static void setStatusBarStyle(Activity activity, int style) {
        Window window = activity.getWindow();
        switch (style) {
            case STATUS_BAR_FULLSCREEN:
                // Only adds the fullscreen flag; the bar color and UI flags set by an earlier call
                // stay as they were.
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case STATUS_BAR_TRANSPARENT:
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.setStatusBarColor(Color.TRANSPARENT);
                break;
            case STATUS_BAR_LIGHT:
            default:
                window.setStatusBarColor(Color.WHITE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The light status bar flag draws dark icons and exists only from API 23, so
                    // older devices get the white bar without it. setSystemUiVisibility replaces
                    // all flags, which also clears the layout flags set by STATUS_BAR_TRANSPARENT.
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
                break;
        }
    }
}
