/*
 * Lists three interstitial events, each with a base action string. buildAction appends a colon and
 * a sid to make the action specific to that sid.
 */
package com.duapps.ad;

public enum InterstitialAction {
    INTERSTITIAL_AD_CLICKED("com.duapps.ad.interstitial.clicked"),
    INTERSTITIAL_AD_PRESENT("com.duapps.ad.interstitial.present"),
    INTERSTITIAL_AD_DISMISSED("com.duapps.ad.interstitial.dismissed");

    private String action;

    private InterstitialAction(String action) {
        this.action = action;
    }

    /**
     * Example: sid 12 gives the base string followed by ":12".
     */
    public final String buildAction(int sid) {
        return this.action + ":" + sid;
    }
}
