package com.valtabex.reader;

/**
 * Build configuration values of the app: build type, distribution channel, version code and version name.
 */
public final class AppBuildConfig {

    /** Whether this is a debug build. */
    public static final boolean debug = false;

    /**
     * Permission strings such as the Getui one are built from this value, so a change here changes
     * them too.
     */
    public static final String packageName = "com.bestnovelteam.reader.novel";

    public static final String buildType = "release";

    public static final String channel = "GooglePlay";

    public static final int versionCode = 302;

    public static final String versionName = "3.0.2";

}
