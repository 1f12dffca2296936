/*
 * Shows short toasts with the shared CommonUtil.context.
 */
package com.valtabex.reader.common.util;

import android.widget.Toast;

import com.valtabex.reader.base.CommonUtil;

/**
 * 短时提示
 */
public class ToastHelper {

    public static void show(int resId) {
        // Resolves the string resource first; CommonUtil.context must be set before any call.
        show(CommonUtil.context.getString(resId));
    }

    public static void show(String text) {
        Toast.makeText(CommonUtil.context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        show(text);
    }
}
