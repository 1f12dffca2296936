// Stand-in for the DU ad SDK's InterstitialListener.
package com.duapps.ad;

public interface InterstitialListener {
    void onAdFail(int code);

    void onAdReceive();

    void onAdDismissed();

    void onAdPresent();

    void onAdClicked();
}
