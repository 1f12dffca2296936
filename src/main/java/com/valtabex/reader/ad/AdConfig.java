/*
 * Holds the static identifiers for each ad network, the slot codes the native adapters switch on,
 * and the runtime ad switch. Most members are compile-time constants. The exception is enabled, a
 * public mutable flag that any caller can change. isEnabled combines that flag with the billing
 * manager's ad-free state, which is checked first.
 */
package com.valtabex.reader.ad;

import com.valtabex.googleplay.BillingManager;

public class AdConfig {
    /** facebook ad config */
    public static final String facebookBannerPlacementId = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
    public static final String facebookInterstitialPlacementId = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
    public static final String facebookRewardedPlacementId = "YOUR_FACEBOOK_REWARDED_PLACEMENT_ID";
    public static final String facebookNativePlacementId = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID";

    public static final String facebookPlacementD = "";
    public static final String facebookPlacementF = "";
    public static final String facebookPlacementG = "";
    public static final String facebookPlacementH = "";
    public static final String facebookPlacementI = "";
    public static final String facebookPlacementJ = "";
    public static final String facebookPlacementK = "";
    public static final String facebookPlacementL = "";
    public static final String facebookPlacementM = "";

    /** admob ad config */
    public static final String admobAppId = "YOUR_ADMOB_APP_ID";
    public static final String admobBannerAdUnitId = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    public static final String admobInterstitialAdUnitId = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    public static final String admobNativeAdUnitId = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";

    public static final String admobAdUnitR = "YOUR_ADMOB_AD_UNIT_ID_R";
    public static final String admobAdUnitS = "YOUR_ADMOB_AD_UNIT_ID_S";
    public static final String admobAdUnitT = "YOUR_ADMOB_AD_UNIT_ID_T";
    public static final String admobAdUnitU = "YOUR_ADMOB_AD_UNIT_ID_T";
    public static final String admobAdUnitV = "YOUR_ADMOB_AD_UNIT_ID_S";

    /** admob test ad id */
    public static final String admobTestAdUnitId = "ca-app-pub-3940256099942544/2247696110";

    /** about ad switch */
    public static boolean enabled = true;

    /** Ads are always off once the billing manager reports the user as ad free. */
    public static boolean isEnabled() {
        // The ad-free state is read from BillingManager on every call rather than cached here, so
        // it can turn ads off without anyone touching enabled.
        if (BillingManager.getInstance().isAdFree()) {
            return false;
        }
        // Reached only for users who are not ad free. Because enabled is a non-final public
        // static, callers can switch ads off at runtime, and this returns whatever they last set.
        return enabled;
    }

    public static final String sdkAppId = "YOUR_SDK_APP_ID";
    public static final String adFormat = "video";

    public static final String sdkKey = "YOUR_SDK_KEY";

    public static final String sdkKeyAa = "";
    public static final String sdkKeyAb = "YOUR_SDK_KEY_AB";
    public static final String sdkKeyAc = "";
    public static final String sdkKeyAd = "YOUR_SDK_KEY_AD";
    public static final String sdkKeyAe = "YOUR_SDK_KEY_AE";

    public static final String sdkKeyAf = "YOUR_SDK_KEY_AF";
    public static final String sdkKeyAg = "YOUR_SDK_KEY_AG";

    public static final String sdkKeyAh = "";
    public static final String sdkKeyAi = "";

    public static final String sdkKeyAj = "YOUR_SDK_KEY_AJ";
    public static final String sdkKeyAk = "YOUR_SDK_KEY_AK";

    public static final String sdkKeyAl = "";
    public static final String sdkKeyAm = "YOUR_SDK_KEY_AM";
    public static final String sdkKeyAn = "YOUR_SDK_KEY_AN";

    public static final String sdkKeyAo = "YOUR_SDK_KEY_AO";
    public static final String sdkKeyAp = "YOUR_SDK_KEY_AP";

    public static final int sdkIdAq = 0;
    public static final int sdkIdAr = 0;
    public static final int sdkIdAs = 0;
    public static final int sdkIdAt = 0;
    public static final int sdkIdAu = 0;
    public static final int sdkIdAv = 0;

    public static final String sdkTokenAw = "YOUR_SDK_TOKEN";

    /**
     * Default placement names for interstitial and rewarded video; nothing in the adapters shown
     * reads them.
     */
    public static final String defaultInterstitialName = "DefaultInterstitial";
    public static final String defaultRewardedVideoName = "DefaultRewardedVideo";

    /** ad slot types, used by the native adapters to pick a layout */
    public static final int adSlotDefault = 0;

	/**
	 * The adapters compare their slot argument to these codes with ==, so each value must stay
	 * distinct. The codes run from 0 to 5.
	 */
	public static final int adSlotDialog = 1;

    /**
     * No native adapter shown has a branch for this code. Each one leaves its layout null and
     * returns without touching the container.
     */
    public static final int adSlotOther = 2;

    public static final int adSlotSecondary = 3;

    /**
     * In the reader slot, the AdMob and AppLovin adapters use a fixed 375dp width with wrap height
     * in landscape and match the parent width in portrait. FacebookBackForeNativeAdapter instead
     * picks a separate landscape layout.
     */
    public static final int adSlotReader = 4;

	/**
	 * The AdMob, AppLovin and back-fore Facebook adapters draw nothing for this slot in landscape.
	 * FacebookNativeAdapter takes no orientation, so it always inflates its half layout.
	 */
	public static final int adSlotReaderHalf = 5;

    public static final String adCodeIdH = "YOUR_AD_CODE_ID_H";
    public static final String adCodeIdI = "YOUR_AD_CODE_ID_I";
    public static final String adCodeIdJ = "YOUR_AD_CODE_ID_J";
    public static final String adCodeIdK = "YOUR_AD_CODE_ID_K";

    public static final String adCodeIdL = "YOUR_AD_CODE_ID_L";
    public static final String adCodeIdM = "YOUR_AD_CODE_ID_M";
    public static final String adCodeIdN = "YOUR_AD_CODE_ID_N";
    public static final String adCodeIdO = "YOUR_AD_CODE_ID_O";
    public static final String adCodeIdP = "YOUR_AD_CODE_ID_P";
    public static final String adCodeIdQ = "YOUR_AD_CODE_ID_Q";
    public static final String adCodeIdR = "YOUR_AD_CODE_ID_R";
    public static final String adCodeIdS = "YOUR_AD_CODE_ID_S";
    public static final String adCodeIdT = "YOUR_AD_CODE_ID_T";
    public static final String adCodeIdU = "YOUR_AD_CODE_ID_U";
    public static final String adCodeIdV = "YOUR_AD_CODE_ID_V";
    public static final String adCodeIdW = "YOUR_AD_CODE_ID_W";
    public static final String adCodeIdX = "YOUR_AD_CODE_ID_X";
    public static final String adCodeIdY = "YOUR_AD_CODE_ID_Y";
    public static final String adCodeIdZ = "YOUR_AD_CODE_ID_Z";
}
