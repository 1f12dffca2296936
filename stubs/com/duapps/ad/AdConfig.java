// Stand-in for the DU ad SDK's AdConfig, an MRAID ad's settings. No member is called.
package com.duapps.ad;

public class AdConfig {
}
