/*
 * Drives the app's ad wrappers under Robolectric and checks, through the StubAds recorder and the
 * AdPreferences counters, which network each placement showed. Each test follows the same order:
 * load or start, idle the main looper so queued callbacks run, show, idle again, then assert. The
 * wrappers and the billing manager are singletons that outlive a test, so setUp and tearDown reset
 * the shared state around each test. The last test checks the two gates that suppress every
 * placement: an active subscription and the first launch.
 */
package com.valtabex.reader.ad.wrappers;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.googleplay.BillingManager;
import com.valtabex.reader.TestHost;
import com.valtabex.reader.ad.AdConfig;
import com.valtabex.reader.ad.adapter.NativeAdLoader;
import com.valtabex.reader.ad.config.AdPreferences;
import com.valtabex.reader.ad.config.AdRemoteConfig;
import com.valtabex.reader.base.CommonUtil;
import com.valtabex.reader.base.content.ContentModule;
import com.valtabex.reader.common.core.settings.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import adstub.StubAds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ad wrappers driven as the splash, the app and the reader call them, over the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdWrappersTest {
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        Application app = TestHost.signedApp();
        CommonUtil.init(app);
        ContentModule.getInstance().init(app);
        BillingManager.getInstance().init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        // shown is a static list shared by every test, so it is cleared here and each test's
        // assertions see only the ads that test showed.
        StubAds.shown.clear();
        // Runs whatever the module inits posted to the main looper, so it cannot run during a
        // test's first idle and change its results.
        idle();
    }

    @After
    public void tearDown() {
        // noAdsForASubscriberOrOnTheFirstLaunch can leave this false, which would make every later
        // test see ads disabled.
        AdConfig.enabled = true;
        BillingClient.clearPurchasesForTest();
        // the manager is a singleton: let it see that the purchase is gone
        BillingManager.getInstance().queryPurchases();
    }

    /**
     * Robolectric's main looper is paused, so posted loads and callbacks wait until this runs
     * them; asserting without an idle would find nothing shown.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * findViewById returns null when the id is absent, so the cast and getText throw, and the call
     * also checks which ad layout was inflated.
     */
    private String shownText(int id) {
        return ((TextView) container.findViewById(id)).getText().toString();
    }

    @Test
    public void startAdShowsAfterTheSplashDelayAndItsCloseMovesOn() {
        // A one-element array because a lambda can only capture effectively final locals, yet the
        // close listener must record that it ran.
        boolean[] closed = {false};
        StartProviderWrapper.INSTANCE.setListener(() -> closed[0] = true);
        StartProviderWrapper.INSTANCE.startProviders(activity);
        idle();
        // showProvider returns true because a loaded ad was ready; the close listener only runs
        // after the next idle, which is why closed is checked after it.
        assertTrue(StartProviderWrapper.INSTANCE.showProvider(activity));
        idle();
        assertEquals(Collections.singletonList("admob"), StubAds.shown);
        assertTrue(closed[0]);
        StartProviderWrapper.INSTANCE.destroyProviders(activity);
    }

    @Test
    public void aStartAdThatFailsToLoadFallsThroughToTheNextNetwork() {
        boolean[] closed = {false};
        // The admob load fails once, so the start chain moves on and unity is the network shown,
        // while showProvider still returns true.
        StubAds.failNextLoad("admob");
        StartProviderWrapper.INSTANCE.setListener(() -> closed[0] = true);
        StartProviderWrapper.INSTANCE.startProviders(activity);
        idle();
        assertTrue(StartProviderWrapper.INSTANCE.showProvider(activity));
        idle();
        assertEquals(Collections.singletonList("unity"), StubAds.shown);
        assertTrue(closed[0]);
        StartProviderWrapper.INSTANCE.destroyProviders(activity);
    }

    @Test
    public void backToForegroundAdIsLoadedAndShown() {
        BackForeProviderWrapper.INSTANCE.loadBackForeAds(activity);
        idle();
        BackForeProviderWrapper.INSTANCE.showBackForeAd(activity);
        idle();
        assertEquals(Collections.singletonList("vungle"), StubAds.shown);
        // The back-to-foreground counter starts at 0 in a fresh app, so one show leaves it at 1.
        assertEquals(1, AdPreferences.getInt(AdRemoteConfig.backForeCountKey, 0));
    }

    @Test
    public void readerNativeAndHalfAdsAreShownInTheReadersViews() {
        ReaderNativeAdWrapper.INSTANCE.loadNativeAd(activity, container);
        idle();
        ReaderNativeAdWrapper.INSTANCE.showNativeAd(activity, container, false);
        assertEquals(StubAds.TITLE, shownText(R.id.ad_headline));

        container.removeAllViews();
        ReaderAdHalfProviderWrapper.INSTANCE.loadHalfAd(activity, container);
        idle();
        // The 100 passed here ends up as the topMargin of the container's first child, as the last
        // assertion checks.
        ReaderAdHalfProviderWrapper.INSTANCE.showHalfAd(activity, container, 100, false);
        assertEquals(StubAds.TITLE, shownText(R.id.ad_headline));
        assertEquals(100, ((FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams()).topMargin);
    }

    @Test
    public void aByteDanceNativeAdCanBeShownFromItsLoadCallback() {
        NativeAdLoader loader = new NativeAdLoader();
        // showAd runs inside the load callback, so the ad appears as soon as it loads; its title
        // lands in tv_native_ad_title, a different layout from the reader native ads.
        loader.loadAd("code", () -> loader.showAd(container), activity, container, 4, false);
        idle();
        assertEquals(StubAds.TITLE, shownText(R.id.tv_native_ad_title));
    }

    @Test
    public void facebookNativeAdsAreShownUpToTheRemoteDailyCap() {
        // With the cap at 1, the first load shows the Facebook layout (native_ad_title) and raises
        // the count to 1; the second load finds the count at the cap and shows the ad_headline
        // layout instead.
        AdPreferences.putLong(AdRemoteConfig.readerFbNativeMaxCountKey, 1);
        ReaderNativeAdWrapper.INSTANCE.loadNativeAd(activity, container);
        idle();
        ReaderNativeAdWrapper.INSTANCE.showNativeAd(activity, container, false);
        assertEquals(StubAds.TITLE, shownText(R.id.native_ad_title));
        assertEquals(1, AdPreferences.getLong(AdRemoteConfig.readerFbNativeCountKey, 0));

        container.removeAllViews();
        ReaderNativeAdWrapper.INSTANCE.loadNativeAd(activity, container);
        idle();
        ReaderNativeAdWrapper.INSTANCE.showNativeAd(activity, container, false);
        assertEquals(StubAds.TITLE, shownText(R.id.ad_headline));
    }

    @Test
    public void readerVideoThenInterstitialAreLoadedAndShown() {
        // unityShowCount is a field on the singleton, so it is reset here to keep other tests from
        // changing which ad comes first.
        ReaderVideoAdWrapper.INSTANCE.unityShowCount = 0;
        ReaderAdWrapper.INSTANCE.loadAds(activity);
        idle();
        // Two shows in a row: the first plays the unity video and the second the facebook
        // interstitial, and each one raises the chapter count, which ends at 2.
        assertTrue(ReaderAdWrapper.INSTANCE.showAd(activity, false));
        assertTrue(ReaderAdWrapper.INSTANCE.showAd(activity, false));
        idle();
        assertEquals(Arrays.asList("unity", "facebook"), StubAds.shown);
        assertEquals(2, AdPreferences.getLong(AdRemoteConfig.readerChapterCountKey, 0));
    }

    @Test
    public void aFailedFacebookInterstitialFallsThroughToMediation() {
        StubAds.failNextLoad("facebook");
        // Starting the chapter count at 1 makes the next show the interstitial turn, as in the
        // second show above; facebook fails, so admob is shown.
        AdPreferences.putLong(AdRemoteConfig.readerChapterCountKey, 1);
        ReaderAdWrapper.INSTANCE.loadAds(activity);
        idle();
        assertTrue(ReaderAdWrapper.INSTANCE.showAd(activity, false));
        idle();
        assertEquals(Collections.singletonList("admob"), StubAds.shown);
    }

    @Test
    public void noAdsForASubscriberOrOnTheFirstLaunch() {
        BillingClient.addPurchaseForTest(new Purchase(BillingManager.SUBSCRIPTION_SKU, BillingClient.SkuType.SUBS, 0L));
        // queryPurchases makes the manager pick up the purchase just added, since it does not see
        // BillingClient's test purchases until then.
        BillingManager.getInstance().queryPurchases();
        assertNoAds();

        BillingClient.clearPurchasesForTest();
        BillingManager.getInstance().queryPurchases();
        // as App.initAds does on every launch
        AdConfig.enabled = !AppSettings.getInstance().isFirstLaunch();
        assertNoAds();
    }

    /**
     * Loads every placement and then tries to show each; the show calls that return a result must
     * return false, and nothing may reach the container or the recorder.
     */
    private void assertNoAds() {
        StartProviderWrapper.INSTANCE.startProviders(activity);
        BackForeProviderWrapper.INSTANCE.loadBackForeAds(activity);
        ReaderAdWrapper.INSTANCE.loadAds(activity);
        ReaderNativeAdWrapper.INSTANCE.loadNativeAd(activity, container);
        idle();
        assertFalse(StartProviderWrapper.INSTANCE.showProvider(activity));
        BackForeProviderWrapper.INSTANCE.showBackForeAd(activity);
        assertFalse(ReaderAdWrapper.INSTANCE.showAd(activity, false));
        ReaderNativeAdWrapper.INSTANCE.showNativeAd(activity, container, false);
        idle();
        assertEquals(0, container.getChildCount());
        assertTrue(StubAds.shown.isEmpty());
    }
}
