// Stand-in for the purchase library's verified purchase: not the library. A purchase the
// billing stand-in's store holds, as the verification server describes it.
package com.yifants.sdk.purchase;

import com.android.billingclient.api.Purchase;

public class GooglePurchase {
    final Purchase purchase;
    private final String skuType;
    private final int purchaseState;
    private final int subPaymentState;
    private final long expiryTimeMillis;
    boolean consumed;
    long serverTimeMillis;

    GooglePurchase(Purchase purchase, String skuType, int purchaseState, int subPaymentState,
                   long expiryTimeMillis) {
        this.purchase = purchase;
        this.skuType = skuType;
        this.purchaseState = purchaseState;
        this.subPaymentState = subPaymentState;
        this.expiryTimeMillis = expiryTimeMillis;
    }

    public String getOrderId() {
        return purchase.getOrderId();
    }

    public String getProductId() {
        return purchase.getSkus().get(0);
    }

    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }

    public String getSkuType() {
        return skuType;
    }

    /** 0: purchased; 1: not known to the store. */
    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isValidSub() {
        return expiryTimeMillis > serverTimeMillis;
    }

    /** 1: paid; 2: a free trial. */
    public int getSubPaymentState() {
        return subPaymentState;
    }

    public long getStartTimeMillis() {
        return purchase.getPurchaseTime();
    }

    public long getExpiryTimeMillis() {
        return expiryTimeMillis;
    }

    public long getServerTimeMillis() {
        return serverTimeMillis;
    }
}
