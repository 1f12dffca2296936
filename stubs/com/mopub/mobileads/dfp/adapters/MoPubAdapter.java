// Stand-in for MoPub's adapter for Google Mobile Ads mediation and its extras.
package com.mopub.mobileads.dfp.adapters;

import android.os.Bundle;

public class MoPubAdapter {
    public static class BundleBuilder {
        private final Bundle extras = new Bundle();

        public BundleBuilder setPrivacyIconSize(int size) {
            extras.putInt("privacy_icon_size_dp", size);
            return this;
        }

        public Bundle build() {
            return extras;
        }
    }
}
