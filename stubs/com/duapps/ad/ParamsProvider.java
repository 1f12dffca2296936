// Stand-in for the DU ad SDK's ParamsProvider, the device parameters sent with every request to the
// DU ad server. There is no server: the stand-in sends none.
package com.duapps.ad;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ParamsProvider {
    public static List<CommonParam> getCommonParams(Context context, int networkType, boolean full) {
        return new ArrayList<>();
    }
}
