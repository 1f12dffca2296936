// Stand-in for the DU video SDK's ReadyAdPool, the video ads ready to play. The stand-in has none.
package com.duapps.ad.reward;

public class ReadyAdPool {
    private static final ReadyAdPool instance = new ReadyAdPool();

    public static ReadyAdPool getInstance() {
        return instance;
    }

    public int getReadyCount(int placementId, String source) {
        return 0;
    }
}
