/*
 * Picks a pair of providers for BackFore ads from a counter stored under
 * AdRemoteConfig.backForeCountKey: it loads both members of the pair, and later shows the first if
 * it is ready or else the second. Both loadBackForeAds and showBackForeAd read that same counter,
 * so the pair shown is the pair loaded only if no other show ran in between. After each show
 * attempt the counter moves forward and the interstitial time in AppSettings is refreshed. Each
 * pair's second provider is the next pair's first, so the rotation runs Vungle, IronSource,
 * AppLovin, Duapps and back to Vungle.
 */
package com.valtabex.reader.ad.wrappers;

import android.app.Activity;

import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.config.AdPreferences;
import com.valtabex.reader.ad.config.AdRemoteConfig;
import com.valtabex.reader.ad.providers.applovin.AppLovinInterstitialProvider;
import com.valtabex.reader.ad.providers.duapps.DuappsBackForeAdProvider;
import com.valtabex.reader.ad.providers.ironsource.IronSourceReaderInterstitialAdProvider;
import com.valtabex.reader.ad.providers.vungle.VungleBackForeAdProvider;
import com.valtabex.reader.app.App;
import com.valtabex.reader.common.core.settings.AppSettings;

public enum BackForeProviderWrapper {
    INSTANCE;

    //start provider
    public void loadBackForeAds(Activity activity) {
        if (!AdConfig.isEnabled()) {
            return;
        }
        // The counter defaults to 0, so the first load uses the Vungle and IronSource pair. As an
        // example, a stored 6 gives 6 % 4 = 2, which loads AppLovinInterstitialProvider and
        // DuappsBackForeAdProvider.
        int index = AdPreferences.getInt(AdRemoteConfig.backForeCountKey, 0);
        // A negative stored value gives a negative remainder in Java, which falls to default and
        // loads nothing.
        switch (index % 4) {
            case 0:
                VungleBackForeAdProvider.INSTANCE.loadAd();
                IronSourceReaderInterstitialAdProvider.INSTANCE.loadAd(activity);
                break;
            case 1:
                IronSourceReaderInterstitialAdProvider.INSTANCE.loadAd(activity);
                AppLovinInterstitialProvider.INSTANCE.loadAd();
                break;
            case 2:
                AppLovinInterstitialProvider.INSTANCE.loadAd();
                DuappsBackForeAdProvider.INSTANCE.loadAd();
                break;
            case 3:
                DuappsBackForeAdProvider.INSTANCE.loadAd();
                VungleBackForeAdProvider.INSTANCE.loadAd();
                break;
            default:
                break;
        }
    }

    //show a provider in rotation, falling back to the next one
    public void showBackForeAd(Activity activity) {
        if (!AdConfig.isEnabled()) {
            return;
        }
        int index = AdPreferences.getInt(AdRemoteConfig.backForeCountKey, 0);
        // In each case the first provider is shown only if it reports ready; otherwise the second
        // provider is asked to show, with no readiness check here.
        switch (index % 4) {
            case 0:
                if (VungleBackForeAdProvider.INSTANCE.isReady()) {
                    VungleBackForeAdProvider.INSTANCE.show();
                    break;
                } else {
                    IronSourceReaderInterstitialAdProvider.INSTANCE.showAd();
                }
                break;
            case 1:
                if (IronSourceReaderInterstitialAdProvider.INSTANCE.isReady()) {
                    IronSourceReaderInterstitialAdProvider.INSTANCE.showAd();
                } else {
                    AppLovinInterstitialProvider.INSTANCE.showAd(activity);
                }
                break;
            case 2:
                if (AppLovinInterstitialProvider.INSTANCE.isAdReady()) {
                    AppLovinInterstitialProvider.INSTANCE.showAd(activity);
                } else {
                    DuappsBackForeAdProvider.INSTANCE.showAd();
                }
                break;
            case 3:
                if (DuappsBackForeAdProvider.INSTANCE.isAdReady()) {
                    DuappsBackForeAdProvider.INSTANCE.showAd();
                } else {
                    VungleBackForeAdProvider.INSTANCE.show();
                }
                break;
            default:
                break;
        }
        // The counter advances whether or not anything was shown, so the next load and show move
        // on to the following pair. For example, a stored 3 becomes 4, which selects the Vungle
        // and IronSource pair again.
        saveIndex(index);
        //update ad state
        INSTANCE.refreshAdState();
    }

    /**
     * Writes index + 1 from the value read at the start of the show, without reading the stored
     * value again.
     */
    private void saveIndex(int index) {
        AdPreferences.putInt(AdRemoteConfig.backForeCountKey, index + 1);
    }

    public void enableBackFore() {
        enableBackFore(true);
    }

    /**
     * Always sets the app-wide skipForegroundCheck flag to true; the interstitial time is stamped
     * only when enabled is true.
     */
    public void enableBackFore(boolean enabled) {
        App.skipForegroundCheck = true;
        if (enabled)
            refreshAdState();
    }

    /**
     * ReaderAdWrapper.showAd also calls this after each reader ad attempt, so both ad paths update
     * the same interstitial time in AppSettings.
     */
    public void refreshAdState() {
        AppSettings.getInstance().updateInterstitialTime();
    }

}
