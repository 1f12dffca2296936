// Stand-in for the DU ad SDK's MraidBaseBroadcastReceiver: an MRAID interstitial's events, sent as
// local broadcasts that carry the ad's broadcast identifier.
package com.duapps.ad.mraid.interstitial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public abstract class MraidBaseBroadcastReceiver extends BroadcastReceiver {
    public Context context;

    public static void broadcastAction(Context context, long broadcastId, String action) {
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent(action).putExtra("broadcastIdentifier", broadcastId));
    }

    public abstract IntentFilter getIntentFilter();
}
