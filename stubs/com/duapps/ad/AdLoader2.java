// Stand-in for the DU ad SDK's requests to the DU ad server: each request starts, then answers on
// the main thread with as many plain ads as asked for (a title, a line of text, an image address),
// one page of them, or with no fill when a test asked for it (StubAds.failNextLoad("du")).
package com.duapps.ad;

import android.content.Context;

import adstub.StubAds;

public class AdLoader2 {
    public static final String sourceTag = "native";
    private static final AdLoader2 instance = new AdLoader2();

    public static AdLoader2 getInstance(Context context) {
        return instance;
    }

    public void loadAds(int sid, String type, int page, String tag, String prefix,
                        AdListener2<AdResponse> callback, String mode, int count) {
        answer(callback, count);
    }

    public void fetchOnlineAds(int sid, AdListener2<AdResponse> callback, int count, String tag) {
        answer(callback, count);
    }

    public void fetch(int sid, AdListener2<AdResponse> callback, String tag, int type) {
        answer(callback, 1);
    }

    private static void answer(AdListener2<AdResponse> callback, int count) {
        callback.onStart();
        StubAds.load("du", () -> {
            AdResponse response = new AdResponse();
            for (int i = 1; i <= count; i++) {
                AdInfo ad = new AdInfo();
                ad.adId = i;
                ad.title = StubAds.TITLE + " " + i;
                ad.description = StubAds.TEXT;
                ad.imageUrl = StubAds.IMAGE_URL;
                ad.packageName = "stub.ad" + i;
                response.adList.add(ad);
            }
            response.total = count;
            response.pageSize = count;
            response.currentPage = 1;
            callback.onResult(200, response);
        }, () -> callback.onError(AdError.NO_FILL.getErrorCode(), AdError.NO_FILL.getErrorMessage()));
    }
}
