// Stand-in for the DU ad SDK's MRAID interstitial screen: pre-rendering answers on the main thread
// that the ad loaded (or failed, when a test asked: StubAds.failNextLoad("du")), and start() reports
// the ad shown and dismissed through the ad's broadcasts, as the real screen would when closed.
package com.duapps.ad.mraid.interstitial;

import android.content.Context;

import com.duapps.ad.AdAdapter;
import com.duapps.ad.AdInfo;
import com.duapps.ad.AdapterErrorCode;
import com.duapps.ad.BaseMraidAdapter;

import adstub.StubAds;

public class MraidActivity {
    public static void preRender(BaseMraidAdapter adapter, Context context, AdAdapter.Callback callback,
                                 String html, long broadcastId, AdInfo ad) {
        StubAds.load("du", callback::onLoaded, () -> callback.onFailed(AdapterErrorCode.INTERNAL_ERROR));
    }

    public static void start(Context context, String html, long broadcastId) {
        StubAds.show("du",
                () -> MraidBaseBroadcastReceiver.broadcastAction(context, broadcastId,
                        MraidEventForwardingBroadcastReceiver.SHOW),
                () -> MraidBaseBroadcastReceiver.broadcastAction(context, broadcastId,
                        MraidEventForwardingBroadcastReceiver.DISMISS));
    }
}
