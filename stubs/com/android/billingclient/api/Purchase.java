// Stand-in for Google Play Billing's purchase record.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String sku;
    private final String skuType;
    private final long purchaseTime;

    /**
     * Built from three plain fields here, while Play Billing builds a Purchase from its JSON and
     * signature.
     */
    public Purchase(String sku, String skuType, long purchaseTime) {
        this.sku = sku;
        this.skuType = skuType;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    String getSkuType() {
        return skuType;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchases;

        PurchasesResult(int responseCode, List<Purchase> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
