/*
 * Creates a new MRAID controller from a context and ad config on each call; nothing is cached
 * between calls.
 */
package com.duapps.ad;

import android.content.Context;
import android.support.annotation.NonNull;

import com.duapps.ad.mraid.banner.base.MraidController;

public final class MraidControllerFactory {
    protected static MraidControllerFactory instance = new MraidControllerFactory();
    public static MraidController createController(@NonNull Context context, @NonNull AdConfig adc) {
        return new MraidController(context, adc);
    }
}
