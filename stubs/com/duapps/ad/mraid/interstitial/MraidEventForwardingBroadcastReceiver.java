// Stand-in for the DU ad SDK's MraidEventForwardingBroadcastReceiver: hands an MRAID interstitial's
// events (those with its broadcast identifier) to the adapter's callback.
package com.duapps.ad.mraid.interstitial;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.duapps.ad.AdAdapter;
import com.duapps.ad.AdapterErrorCode;

public class MraidEventForwardingBroadcastReceiver extends MraidBaseBroadcastReceiver {
    static final String SHOW = "com.duapps.action.interstitial.show";
    static final String CLICK = "com.duapps.action.interstitial.click";
    static final String DISMISS = "com.duapps.action.interstitial.dismiss";
    static final String FAIL = "com.duapps.action.interstitial.fail";

    private final AdAdapter.Callback callback;
    private final long broadcastId;

    public MraidEventForwardingBroadcastReceiver(AdAdapter.Callback callback, long broadcastId) {
        this.callback = callback;
        this.broadcastId = broadcastId;
    }

    @Override
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter(SHOW);
        filter.addAction(CLICK);
        filter.addAction(DISMISS);
        filter.addAction(FAIL);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getLongExtra("broadcastIdentifier", -1) != broadcastId) {
            return;
        }
        String action = intent.getAction();
        if (SHOW.equals(action)) {
            callback.onShown();
        } else if (CLICK.equals(action)) {
            callback.onClicked();
        } else if (DISMISS.equals(action)) {
            callback.onDismissed();
        } else {
            callback.onFailed(AdapterErrorCode.INTERNAL_ERROR);
        }
    }
}
