package com.duapps.ad;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import com.duapps.ad.mraid.interstitial.MraidBaseBroadcastReceiver;
import com.duapps.ad.mraid.interstitial.MraidEventForwardingBroadcastReceiver;

import java.util.Map;

/**
 * This class is the abstract MRAID adapter. It reads the HTML response body and the
 * broadcast identifier, registers a broadcast receiver that forwards events to the callback
 * and then lets the subclass launch the activity that shows the creative.
 */
public abstract class BaseMraidAdapter extends AdAdapter {
    protected Context context;
    protected long broadcastId;
    private MraidEventForwardingBroadcastReceiver eventReceiver;

    public BaseMraidAdapter() {
    }


    /**
     * Final so the order cannot be overridden: read headers, validate the identifier, register the
     * receiver, then launch. Subclasses hook in only through readHeaders and launchActivity.
     */
    public final void loadAd(Context context, Callback listener, Map<String, Object> localExtras, Map<String, String> serverExtras, AdInfo adData) {
        this.context = context;

        // Without the HTML body there is nothing to render, so the load fails before anything is
        // registered.
        if (serverExtras.containsKey("Html-Response-Body")) {
            readHeaders(serverExtras);
        } else {
            listener.onFailed(AdapterErrorCode.NETWORK_INVALID_STATE);
            return;
        }

        // The identifier must be a non-null Long. A missing value or any other type fails the load
        // with INTERNAL_ERROR.
        try {
            Long id = (Long) localExtras.get("broadcastIdentifier");
            if (id == null) {
                listener.onFailed(AdapterErrorCode.INTERNAL_ERROR);
                return;
            }
            broadcastId = id;
        } catch (ClassCastException e) {
            listener.onFailed(AdapterErrorCode.INTERNAL_ERROR);
            return;
        }

        // Set up the broadcast receiver that forwards events to the listener.
        eventReceiver = new MraidEventForwardingBroadcastReceiver(listener, broadcastId);
        MraidBaseBroadcastReceiver receiver = eventReceiver;
        receiver.context = context;
        // The receiver is registered before launchActivity, so events sent while the activity
        // starts reach the listener.
        LocalBroadcastManager.getInstance(receiver.context).registerReceiver(eventReceiver, receiver.getIntentFilter());

        launchActivity(listener, adData);
    }

    /**
     * Defer the responsibility of reading the headers to subclasses, since the adapters can differ
     * based upon which headers they must read.
     *
     * @param headerData the server extras containing the HTML response body
     */
    protected abstract void readHeaders(Map<String, String> headerData);

    /**
     * Defer the responsibility of launching the actual activity to subclasses.
     */
    protected abstract void launchActivity(AdAdapter.Callback listener, AdInfo adData);

    public abstract void show();
}
