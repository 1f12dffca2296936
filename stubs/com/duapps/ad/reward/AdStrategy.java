// Stand-in for the DU video SDK's AdStrategy, a placement's settings from the DU ad server: set up,
// and downloads allowed on any network.
package com.duapps.ad.reward;

public class AdStrategy {
    private static final AdStrategy instance = new AdStrategy();
    public boolean isEmpty;

    public static AdStrategy getInstance(int placementId) {
        return instance;
    }

    public boolean isOnlyWifi(String source) {
        return false;
    }
}
