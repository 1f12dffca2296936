/*
 * Static wrappers that pass runtime permission checks, requests and results directly to the
 * EasyPermissions library.
 */
package com.valtabex.reader.common.util;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 运行时权限申请，结果回调给实现了 EasyPermissions.PermissionCallbacks 的接收者
 */
public class PermissionHelper {

    public static boolean hasPermissions(Context context, String... perms) {
        return EasyPermissions.hasPermissions(context, perms);
    }

    public static void requestPermissions(Activity host, String rationale, int positiveButton,
                                          int negativeButton, int requestCode, String[] perms) {
        // positiveButton and negativeButton are string resource ids for the rationale dialog's
        // buttons; requestCode comes back with the result.
        EasyPermissions.requestPermissions(host, rationale, positiveButton, negativeButton, requestCode, perms);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults, Object receiver) {
        // Must be forwarded from the host's onRequestPermissionsResult, or receiver never gets its
        // granted or denied callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receiver);
    }

    public static boolean somePermissionPermanentlyDenied(Activity host, List<String> perms) {
        // True once the user has denied with "don't ask again", after which a request no longer
        // shows the system dialog.
        return EasyPermissions.somePermissionPermanentlyDenied(host, perms);
    }
}
