package com.valtabex.reader;

/**
 * Class containing values about push notification (Getui) configuration on Android
 */
public final class PushConfig {

    /**
     * The permission is "getui.permission.GetuiService." followed by the package name, e.g.
     * "getui.permission.GetuiService.com.bestnovelteam.reader.novel".
     */
    public static final class GetuiConfig {
        /** The permission of the Getui push service, built from the application package name. */
        public static final String permission = "getui.permission" +
            ".GetuiService" +
            "." + AppBuildConfig.packageName;
    }
}
