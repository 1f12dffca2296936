// Stand-in for the DU video SDK's AdResult (how a played video ended).
package com.duapps.ad.video;

public class AdResult {
    private final boolean successfulView;
    private final boolean callToActionClicked;

    public AdResult(boolean successfulView, boolean callToActionClicked) {
        this.successfulView = successfulView;
        this.callToActionClicked = callToActionClicked;
    }

    @Override
    public String toString() {
        return "successfulView=" + successfulView + ", callToActionClicked=" + callToActionClicked;
    }
}
