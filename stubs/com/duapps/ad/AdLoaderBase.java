// Stand-in for the DU ad SDK's base of its cached ad loaders: the state they share. The SDK's pool
// that drives them (setNotifyErrors to refresh, getCount, getAd) is not part of the app.
package com.duapps.ad;

import android.content.Context;

public abstract class AdLoaderBase {
    protected final Context context;
    protected final int slotId;
    protected final String slotTag;
    protected DuAdDataCallBack innerCallback;
    /** A request is in flight. */
    protected boolean cancelled;
    protected boolean loading;
    protected boolean loaded;
    protected boolean ready;
    protected int maxRetries;

    public AdLoaderBase(Context context, int slotId, long interval) {
        this(context, slotId, interval, null);
    }

    public AdLoaderBase(Context context, int slotId, long interval, String slotTag) {
        this.context = context;
        this.slotId = slotId;
        this.slotTag = slotTag;
    }

    /** The subclasses refresh here; the base has nothing to do. */
    public void setNotifyErrors(boolean notify) {
    }

    public abstract Object getAd();

    public abstract int getCount();

    public void reload() {
    }

    public int getMaxAds() {
        return 1;
    }
}
