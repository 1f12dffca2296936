/*
 * Tests BillingManager against the billing client's test purchase list. connected() signs the app,
 * initialises the common module and the manager, and idles the main looper. Each test then queries
 * purchases and reads the subscription state. Purchases are added to that list; tearDown empties
 * it and requeries, because the manager is one shared instance.
 */
package com.valtabex.googleplay;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.valtabex.reader.base.CommonUtil;

import org.junit.After;
import com.valtabex.reader.TestHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingManagerTest {

    @After
    public void tearDown() {
        BillingClient.clearPurchasesForTest();
        // the manager is a singleton: let it see that the purchase is gone
        BillingManager.getInstance().queryPurchases();
    }

    private BillingManager connected() {
        // The common module needs the signed application before the manager is used.
        CommonUtil.init(TestHost.signedApp());
        BillingManager manager = BillingManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        // Runs what init posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    @Test
    public void purchaseFlowLeavesTheUserUnpaid() {
        BillingManager manager = connected();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Going through subscribe and the purchase launch with a real activity, then requerying,
        // shows that the flow alone records no purchase.
        manager.subscribe(activity);
        manager.launchPurchase(activity);
        shadowOf(Looper.getMainLooper()).idle();
        manager.queryPurchases();

        assertFalse(manager.isSubscribed());
        assertFalse(manager.isAdFree());
        // Without a subscription the info text is empty.
        assertEquals("", manager.getSubscriptionInfo());
    }

    @Test
    public void anOwnedSubscriptionIsFoundAndRemovesAds() {
        BillingClient.addPurchaseForTest(new Purchase(BillingManager.SUBSCRIPTION_SKU,
                BillingClient.SkuType.SUBS, 0L));
        // A purchase of another SKU, in-app, sits beside the subscription and does not hide it.
        BillingClient.addPurchaseForTest(new Purchase("other", BillingClient.SkuType.INAPP, 0L));
        BillingManager manager = connected();
        manager.queryPurchases();

        assertTrue(manager.isSubscribed());
        assertTrue(manager.isAdFree());
        // The info text is part of the subscribed-content text.
        assertTrue(manager.getSubscribedContent().contains(manager.getSubscriptionInfo()));
    }
}
