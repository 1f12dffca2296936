// Stand-in for the DU ad SDK's AdDispatcher, which drops ads shown too often. The stand-in counts no
// shows, so no ad is dropped.
package com.duapps.ad;

import android.content.Context;

import java.util.List;

public class AdDispatcher {
    public static List<AdInfo> removeExhausted(Context context, List<AdInfo> ads) {
        return ads;
    }
}
