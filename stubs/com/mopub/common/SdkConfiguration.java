// Stand-in for MoPub's SdkConfiguration.
package com.mopub.common;

/**
 * 551: Ignores the ad unit id.
 */
public class SdkConfiguration {
    public static class Builder {
        public Builder(String adUnitId) {
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
