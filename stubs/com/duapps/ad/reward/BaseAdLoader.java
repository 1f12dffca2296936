// Stand-in for the DU video SDK's base of its video ad loaders: the state they share. The SDK's pool
// that drives the loaders and takes their events (notifyListener) is not part of the app, so the
// events go nowhere.
package com.duapps.ad.reward;

import android.content.Context;

public abstract class BaseAdLoader<L> {
    protected final Context context;
    protected final int placementId;
    protected boolean initialized;
    protected int failedLoads;
    protected AdStrategy strategy;

    public BaseAdLoader(Context context, int placementId, String type) {
        this.context = context;
        this.placementId = placementId;
    }

    public int getAdType() {
        return 0;
    }

    public abstract void onStart();

    public abstract void onPause();

    public abstract void init(Context context, AdStrategy strategy);

    public abstract void scheduleLoad(long delay);

    public abstract void retryLoad();

    protected void notifyListener(int event, Object data) {
    }

    protected void resetState() {
    }
}
