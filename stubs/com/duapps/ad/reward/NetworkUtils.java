// Stand-in for the DU video SDK's NetworkUtils, answered by the DU ad SDK's own checks (network type
// 1 is wifi).
package com.duapps.ad.reward;

import android.content.Context;

import com.duapps.ad.CommonUtils;
import com.duapps.ad.NetworkTypeHelper;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        return CommonUtils.isNetworkAvailable(context);
    }

    public static int getNetworkType(Context context) {
        return NetworkTypeHelper.getNetworkType(context);
    }
}
