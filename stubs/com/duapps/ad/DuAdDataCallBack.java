// Stand-in for the DU ad SDK's DuAdDataCallBack: what a native ad reports.
package com.duapps.ad;

public interface DuAdDataCallBack {
    void onAdError(AdError error);

    void onAdClick();
}
