/*
 * Tracks whether the user holds the ad-free subscription through the Google Play Billing Library
 * and starts its purchase flow, through one shared instance. init must run first: it stores the
 * application context and builds the BillingClient with this object as the purchase listener. The
 * billing methods return early without a client, and getSubscribedContent needs the stored
 * context. A successful connection triggers a purchase query, which caches the matching Purchase
 * in subscription, and onPurchasesUpdated writes the same field. isSubscribed, isAdFree and the
 * display strings read only that cached value, so they reflect the last query or update, not a
 * live check.
 */
package com.valtabex.googleplay;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.bestnovelteam.reader.novel.R;
import com.valtabex.reader.base.klog.KLog;
import com.valtabex.reader.common.util.DateTimeUtil;

import java.util.List;

/**
 * 去广告订阅：连接 Google Play 结算服务，查询并记录订阅，发起订阅购买
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";
    public static final String SUBSCRIPTION_SKU = "reader_ad_free_subscription";

    private static final BillingManager instance = new BillingManager();

    private Context context;
    private BillingClient billingClient;
    private Purchase subscription;

    private BillingManager() {
    }

    public static BillingManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the one passed in, so the long-lived singleton
        // does not hold on to an Activity.
        this.context = context.getApplicationContext();
        billingClient = BillingClient.newBuilder(this.context).setListener(this).build();
        connect();
    }

    /** 未连接时连接结算服务，连接成功后查询已有订阅 */
    public void connect() {
        // A null client means init has not run, and a ready client needs no new connection, so
        // repeated calls do nothing.
        if (billingClient == null || billingClient.isReady()) {
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                KLog.d(TAG, "onBillingSetupFinished " + responseCode);
                // Only a successful setup runs the query; after a failure or a disconnect, nothing
                // here retries until connect or queryPurchases is called again.
                if (responseCode == BillingClient.BillingResponse.OK) {
                    queryPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                KLog.d(TAG, "onBillingServiceDisconnected");
            }
        });
    }

    /** 查询已购订阅；未连接时先连接，连接成功后会再查询 */
    public void queryPurchases() {
        if (billingClient == null) {
            return;
        }
        // When not connected, this connects and leaves the query to the setup callback instead of
        // querying a client that is not ready.
        if (!billingClient.isReady()) {
            connect();
            return;
        }
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (result.getResponseCode() == BillingClient.BillingResponse.OK) {
            // Overwrites with the search result, so a successful query without the SKU clears
            // subscription to null; a failed query leaves it as it was.
            subscription = findSubscription(result.getPurchasesList());
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        KLog.d(TAG, "onPurchasesUpdated " + responseCode);
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            Purchase purchase = findSubscription(purchases);
            // Unlike queryPurchases, an update that lacks the SKU never clears a subscription
            // already cached.
            if (purchase != null) {
                subscription = purchase;
            }
        }
    }

    /**
     * Returns the first purchase whose SKU equals SUBSCRIPTION_SKU; returns null for a null list,
     * an empty list or no match.
     */
    private Purchase findSubscription(List<Purchase> purchases) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (SUBSCRIPTION_SKU.equals(purchase.getSku())) {
                    return purchase;
                }
            }
        }
        return null;
    }

    public boolean isSubscribed() {
        return subscription != null;
    }

    /** 订阅即去广告 */
    public boolean isAdFree() {
        return isSubscribed();
    }

    /** 未订阅时发起订阅购买 */
    public void subscribe(Activity activity) {
        // Prevents a second purchase flow for a subscribed user; launchPurchase itself has no such
        // check.
        if (!isSubscribed()) {
            launchPurchase(activity);
        }
    }

    public void launchPurchase(Activity activity) {
        if (billingClient == null) {
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSku(SUBSCRIPTION_SKU)
                .setType(BillingClient.SkuType.SUBS)
                .build();
        // The code is only logged; the purchase outcome arrives later through onPurchasesUpdated.
        int responseCode = billingClient.launchBillingFlow(activity, params);
        KLog.d(TAG, "launchBillingFlow " + responseCode);
    }

    /** 订阅开始日期，未订阅时为空串 */
    public String getSubscriptionInfo() {
        if (subscription == null) {
            return "";
        }
        return DateTimeUtil.formatDate(subscription.getPurchaseTime(), DateTimeUtil.DATE_FORMAT);
    }

    public String getSubscribedContent() {
        // Needs init to have run, since context is set only there; the start date from
        // getSubscriptionInfo is the format argument.
        return context.getString(R.string.subscribe_subscribed_content, getSubscriptionInfo());
    }
}
