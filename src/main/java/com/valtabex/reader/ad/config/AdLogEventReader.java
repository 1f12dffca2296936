/*
 * Builds one analytics event at a time on a single shared instance. The sequence is start() to
 * create a fresh Bundle, then any chain of setters that add keys to it, then send() to log it as
 * "ad_event_reader" through Firebase Analytics. After send() the Bundle is discarded. Any setter
 * called before start() or after send() is silently ignored.
 */
package com.valtabex.reader.ad.config;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public enum AdLogEventReader {
    INSTANCE;

    private Bundle bundle;

    /**
     * Replaces any Bundle that was never sent, so values set since the last start() are dropped.
     */
    public void start() {
        bundle = new Bundle();
    }

    /**
     * Each setter returns the singleton, which allows chaining; calling the same setter twice
     * overwrites the key.
     */
    public AdLogEventReader setShown(boolean isShown) {
        if (bundle != null) {
            bundle.putBoolean("is_shown", isShown);
        }
        return INSTANCE;

    }

    public AdLogEventReader setAdType(String adType) {
        if (bundle != null) {
            bundle.putString("ad_type", adType);
        }
        return INSTANCE;
    }

    public AdLogEventReader setAdSource(String adSource) {
        if (bundle != null) {
            bundle.putString("ad_source", adSource);
        }
        return INSTANCE;
    }

    public AdLogEventReader setMediationAdapter(String adAdapter) {
        if (bundle != null) {
            bundle.putString("mediation_adapter", adAdapter);
        }
        return INSTANCE;
    }

    /**
     * Logs only when start() has been called since the last send; it then always clears the
     * Bundle, so a second send without start() logs nothing.
     */
    public void send(Activity activity) {
        if (bundle != null) {
            FirebaseAnalytics.getInstance(activity).logEvent("ad_event_reader", bundle);
        }
        bundle = null;
    }
}
