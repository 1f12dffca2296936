// Stand-in for ByteDance's open ad SDK TTAdManagerFactory.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManagerFactory {
    private static final TTAdManager manager = new TTAdManager();

    public static TTAdManager getInstance(Context context) {
        return manager;
    }
}
