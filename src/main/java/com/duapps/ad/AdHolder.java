/*
 * Holds state for one ad: its data, an optional listener and controller, and a click flag.
 */
package com.duapps.ad;

import android.support.annotation.Nullable;

import com.duapps.ad.mraid.banner.base.MraidController;

public final class AdHolder extends BaseAdHolder {

    @Nullable
    public Listener listener;
    public AdInfo ad;
    @Nullable
    public MraidController controller;
    public boolean clicked = false;
}
