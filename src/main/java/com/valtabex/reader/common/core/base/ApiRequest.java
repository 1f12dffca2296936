/*
 * Builds HTTP requests whose URLs are resolved against service hosts held in static fields.
 * loadHostConfig copies remote-config values into those fields. The getters return those values
 * only while the remote switch is on and the API host is non-empty; otherwise they return the
 * built-in defaults. Constructors either resolve a path through buildUrl or join host, version and
 * action directly. init and onError are empty hooks, and init is final so subclasses cannot
 * replace it.
 */
package com.valtabex.reader.common.core.base;

import android.text.TextUtils;

import com.valtabex.reader.ad.config.AdRemoteConfig;
import com.valtabex.reader.base.net.HttpRequest;
import com.valtabex.reader.base.net.ServerException;

import java.util.Map;

public class ApiRequest<T> extends HttpRequest<T> {

    private static final String DEFAULT_API_URL = "http://api.zhuishushenqi.com";
    private static final String DEFAULT_CHAPTER_URL = "http://chapter2.zhuishushenqi.com";
    private static final String DEFAULT_STATIC_URL = "http://statics.zhuishushenqi.com";

    /**
     * Starts false, so the default hosts apply until loadHostConfig runs and the remote switch is
     * on.
     */
    private static boolean useCustomHost = false;
    private static String apiHost = DEFAULT_API_URL;
    private static String chapterHost = DEFAULT_CHAPTER_URL;
    private static String staticHost = DEFAULT_STATIC_URL;

    protected static String getApiHost() {
        return useCustomHost && !TextUtils.isEmpty(apiHost) ? apiHost : DEFAULT_API_URL;
    }

    protected static String getChapterHost() {
        return useCustomHost && !TextUtils.isEmpty(apiHost) ? chapterHost : DEFAULT_CHAPTER_URL;
    }

    public static String getStaticHost() {
        return useCustomHost && !TextUtils.isEmpty(apiHost) ? staticHost : DEFAULT_STATIC_URL;
    }

    /**
     * An empty uri is returned unchanged, and any uri containing a colon is treated as already
     * absolute and passed through. Otherwise the API host is prefixed, with a slash added only
     * when missing: "book/1" and "/book/1" both become "<api host>/book/1".
     */
    private static String buildUrl(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return uri;
        }

        if (uri.contains(":")) {
            return uri;
        }

        if (uri.startsWith("/")) {
            return getApiHost() + uri;
        } else {
            return getApiHost() + "/" + uri;
        }
    }

    /**
     * Overwrites all three hosts before setting the switch, so requests built after this call see
     * the new values; requests already constructed keep the URL they were built with.
     */
    public static void loadHostConfig() {
        apiHost = AdRemoteConfig.getRemoteUrlHost();
        chapterHost = AdRemoteConfig.getRemoteUrlHostChapter();
        staticHost = AdRemoteConfig.getRemoteUrlHostImage();
        useCustomHost = AdRemoteConfig.isRemoteUrlEnabled();
    }

    public ApiRequest(String uri, Class<T> responseType) {
        super(buildUrl(uri), responseType);
    }

    /**
     * No slash normalisation is done here: version "v2" and action "list" give "<api
     * host>/v2/list".
     */
    public ApiRequest(String apiVersion, String action, Class<T> responseType) {
        super(getApiHost() + "/" + apiVersion + "/" + action, responseType);
    }

    @Override
    protected final void init(Map<String, Object> map) {

    }

    @Override
    protected void onError(ServerException exception) {

    }
}
