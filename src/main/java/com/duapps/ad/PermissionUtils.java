/*
 * Answers whether the app holds given permissions, with two extra rules. A permission listed in
 * minSdkByPermission is only checked on devices at that SDK level or above. From Android M on, one
 * manufacturer's devices must also allow the matching app-op. hasNetworkPermissions applies these
 * checks to the two permissions network access needs.
 */
package com.duapps.ad;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.util.SimpleArrayMap;

public final class PermissionUtils {
    private static final SimpleArrayMap<String, Integer> minSdkByPermission = new SimpleArrayMap(8);
    private static volatile int cachedSdk = -1;

    public static boolean checkPermissions(Context context, String... permissions) {
        for(int i = 0; i < permissions.length; ++i) {
            String permission = permissions[i];
            Integer integer = (Integer)minSdkByPermission.get(permission);
            // A permission whose minimum SDK is above the device's counts as granted; a permission
            // with no entry is always checked.
            boolean isSupports = integer == null || Build.VERSION.SDK_INT >= integer;
            if(isSupports && !hasPermission(context, permission)) {
                return false;
            }
        }

        return true;
    }

    private static boolean hasPermission(Context context, String permission) {
        // On Xiaomi devices the app-op is checked as well
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            String op = AppOpsManagerCompat.permissionToOp(permission);
            // A permission with no app-op counts as granted. Otherwise the noteOp result and the
            // normal permission check must both pass.
            if (op == null) {
                return true;
            } else {
                return AppOpsManagerCompat.noteOp(context, op, android.os.Process.myUid(),
                        context.getPackageName()) == AppOpsManagerCompat.MODE_ALLOWED
                        && PermissionChecker.checkSelfPermission(context, permission) ==
                        PermissionChecker.PERMISSION_GRANTED;
            }
        }

        // Any RuntimeException from the check counts as not granted.
        try {
            return PermissionChecker.checkSelfPermission(context, permission) ==
                    PermissionChecker.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean hasNetworkPermissions(Context context) {
        // INTERNET goes through the SDK gate in checkPermissions, while ACCESS_NETWORK_STATE is
        // checked directly.
        return checkPermissions(context, android.Manifest.permission.INTERNET) &&
                hasPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE);
    }
}
