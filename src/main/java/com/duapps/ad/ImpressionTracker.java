/*
 * Keeps a lazily created process-wide instance and a static weak set of views that have been
 * tracked.
 */
package com.duapps.ad;

import android.content.Context;
import android.view.View;

import java.util.WeakHashMap;

public class ImpressionTracker
{

    public String endpoint;
    public String[] macros;
    private static ImpressionTracker instance;
    /**
     * Weak keys let tracked views be garbage collected without explicit removal.
     */
    private static final WeakHashMap<View, Boolean> trackedViews = new WeakHashMap<>();
    private Context context;

    public static boolean enabled = false;

    private ImpressionTracker(Context context) {
        macros = new String[]{"[ADVERTISING_ID]", "[APP_PKG_ID]"};
        endpoint = "";
        this.context = context;
    }

    public static ImpressionTracker getInstance(Context context) {
        // Double-checked creation builds the instance from the first caller's context; contexts
        // passed later are ignored.
        if (instance == null)
            synchronized (ImpressionTracker.class) {
                if (instance == null) {
                    instance = new ImpressionTracker(context);
                }
            }
        return instance;
    }

    /**
     * track is static and works without getInstance having been called.
     */
    public static void track(View view) {
        trackedViews.put(view, true);
    }
}
