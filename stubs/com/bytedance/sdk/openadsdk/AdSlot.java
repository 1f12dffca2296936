// Stand-in for ByteDance's open ad SDK AdSlot (what a request asks for).
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    /**
     * Each setter here drops its value, so a built slot carries nothing.
     */
    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setNativeAdType(int nativeAdType) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
