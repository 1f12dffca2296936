// Stand-in for ByteDance's open ad SDK TTImage; its address is never fetched.
package com.bytedance.sdk.openadsdk;

import adstub.StubAds;

public class TTImage {
    public boolean isValid() {
        return true;
    }

    public String getImageUrl() {
        return StubAds.IMAGE_URL;
    }
}
