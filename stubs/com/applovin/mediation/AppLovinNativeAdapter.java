// Stand-in for AppLovin's adapter for Google Mobile Ads mediation, named when its extras are given.
package com.applovin.mediation;

public class AppLovinNativeAdapter {
}
