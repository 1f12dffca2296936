// Stand-in for the DU ad SDK's placement settings and network type: no placement is set up to be
// fetched ahead, a slot's Audience Network placement is named after the slot, and the network type
// is 1 on wifi, 2 on another network, 0 without one.
package com.duapps.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Collections;
import java.util.Set;

public class NetworkTypeHelper {
    private static final NetworkTypeHelper instance = new NetworkTypeHelper();

    public static NetworkTypeHelper getInstance(Context context) {
        return instance;
    }

    public Set<Integer> getSids() {
        return Collections.emptySet();
    }

    public String getPlacementId(int sid) {
        return String.valueOf(sid);
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info == null || !info.isConnected() ? 0 : info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
