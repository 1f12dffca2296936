package com.valtabex.reader.common.view.fsrecyclerview.utils;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

public class DimensionUtils {
    /**
     * Converts a DIP value to an actual pixel value.
     */
    public static int dpToPx(Resources resources, float dp) {
        // Truncates toward zero: 1.5dp at density 1.5 gives 2.25, returned as 2.
        return (int) (dp * resources.getDisplayMetrics().density);
    }

    /**
     * Converts a SP value to an actual pixel value.
     */
    public static int spToPx(Resources resources, float sp) {
        // Includes the user's font scale through the display metrics; the fraction is truncated.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics());
    }

    /**
     * Helper method to check for RTL (right-to-left) layout.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isRtl(Resources resources) {
        // Always false below API 17.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
