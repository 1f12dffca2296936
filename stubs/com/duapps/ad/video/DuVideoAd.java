// Stand-in for the DU video SDK's DuVideoAd: a load readies a plain video ad, playAd() reports it
// started and ended.
package com.duapps.ad.video;

import android.content.Context;

import com.duapps.ad.AdError;

import adstub.StubAds;

public class DuVideoAd {
    private DuVideoAdListener listener;
    private boolean playable;

    public void setListener(DuVideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        StubAds.load("du", () -> {
            playable = true;
            listener.onAdPlayable();
        }, () -> listener.onAdError(new AdError(1001, "No fill")));
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void playAd(Context context) {
        if (playable) {
            playable = false;
            StubAds.show("du", listener::onAdStart, () -> listener.onAdEnd(new AdResult(true, false)));
        }
    }
}
