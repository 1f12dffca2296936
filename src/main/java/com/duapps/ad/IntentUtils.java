package com.duapps.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Surface;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The {@code IntentUtils} class offers a number of helper methods to help create {@code Intent}s.
 */
public final class IntentUtils {
    private static final AtomicLong nextId = new AtomicLong(1);

    /**
     * Unlike openUri, this first checks for a handling activity and returns false instead of
     * starting an intent that nothing receives.
     */
    public static boolean openUriIfResolvable(Context context, @NonNull Uri uri) {
        Intent parsedIntent = new Intent(Intent.ACTION_VIEW);
        parsedIntent.setData(uri);
        // NEW_TASK is needed because the context may not be an Activity.
        parsedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean isParsedIntentResolvable = canResolve(context, parsedIntent);
        if (!isParsedIntentResolvable) return false;
        context.startActivity(parsedIntent);
        return true;
    }

    /**
     * A null uri does nothing, and any failure to start the activity is swallowed.
     */
    public static void openUri(Context mContext, Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Helper method that determines whether an implicit intent can be resolved to at least one activity.
     *
     * @param context the context to use
     * @param intent  the intent to resolve
     * @return true if there is at least one activity that can resolve the intent; else false
     */
    private static boolean canResolve(Context context, @NonNull Intent intent) {
        // An exception or a null package manager leaves list null, which reports the intent as
        // unresolvable.
        List<ResolveInfo> list = null;
        try {
            PackageManager manager = context.getPackageManager();
            if (manager != null) {
                list = manager.queryIntentActivities(intent, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list != null && !list.isEmpty();
    }

    /**
     * Return the proper {@code ActivityInfo} screen orientation based on the current {@code Activity}&#39;s
     * screen rotation.
     *
     * @param activity the {@code Activity} for which to determine the activity info screen orientation
     * @return one of the {@code ActivityInfo.SCREEN_ORIENTATION_*} constants
     */
    public static int getDisplayOrientation(@NonNull Activity activity) {
        // Combines the configuration orientation with the display rotation to choose between the
        // normal and reversed SCREEN_ORIENTATION constants.
        Display display = activity.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        int orientation = activity.getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                switch (rotation) {
                    case Surface.ROTATION_90:
                    case Surface.ROTATION_180:
                        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_270:
                    default:
                        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
            case Configuration.ORIENTATION_LANDSCAPE:
                switch (rotation) {
                    case Surface.ROTATION_180:
                    case Surface.ROTATION_270:
                        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    case Surface.ROTATION_90:
                    case Surface.ROTATION_0:
                    default:
                        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
            default:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }
    }

    /**
     * Determines whether or not the device has a specific permission granted.
     *
     * @param context the context to use
     * @param name    the permission name to check
     * @return true if the app has already been granted the permission; else false
     */
    public static boolean hasPermission(@NonNull Context context, @NonNull String name) {
        Checks.checkNotNull(context);
        Checks.checkNotNull(name);

        int result;
        // Any exception from the permission check counts as not granted.
        try {
            result = ContextCompat.checkSelfPermission(context, name);
        } catch (Exception e) {
            return false;
        }
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Helper method that determines whether an implicit intent can be resolved to at least one activity.
     *
     * @param context the context to use
     * @param intent  the intent to resolve
     * @return true if there is at least one activity that can resolve the intent; else false
     */
    public static boolean hasResolvableActivity(@NonNull Context context, @NonNull Intent intent) {
        // Only NullPointerException is caught here, such as from a null package manager. Other
        // exceptions propagate.
        final List<ResolveInfo> list;
        try {
            PackageManager packageManager = context.getPackageManager();
            list = packageManager.queryIntentActivities(intent, 0);
        } catch (NullPointerException e) {
            return false;
        }

        return !list.isEmpty();
    }


    /**
     * Checks if the given value for a logical grouping of bit flags contains the bit flag.
     *
     * @param flags a logical grouping of bit flags
     * @param flag  a bit flag
     */
    public static boolean hasFlag(int flags, int flag) {
        // True if any bit of flag is set in flags. For example, hasFlag(0b0110, 0b0010) is true,
        // and a multi-bit flag needs only one matching bit.
        return (flags & flag) != 0;
    }
}
