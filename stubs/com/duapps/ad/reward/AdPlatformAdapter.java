// Stand-in for the DU video SDK's AdPlatformAdapter: a loaded video ad of one ad network.
package com.duapps.ad.reward;

import android.content.Context;

public abstract class AdPlatformAdapter {
    public abstract String getName();

    public abstract void show(Context context, int placementId);

    public abstract boolean close();

    public abstract boolean isReady();
}
