// Stand-in for the purchase library's verification server: not the server. It checks a
// purchase against the billing stand-in's store and answers on the main thread.
package com.yifants.sdk.purchase;

import android.content.Context;

import com.android.billingclient.api.Purchase;

public class VerifyPurchaseUtil {
    private static final VerifyPurchaseUtil instance = new VerifyPurchaseUtil();
    private OnVerifyPurchaseListener listener;

    public interface OnVerifyPurchaseListener {
        void onVerifyFinish(GooglePurchase purchase);

        void onVerifyError(int purchaseState, GooglePurchase purchase);
    }

    public static VerifyPurchaseUtil getInstance() {
        return instance;
    }

    public VerifyPurchaseUtil setOnVerifyPurchaseListener(OnVerifyPurchaseListener listener) {
        this.listener = listener;
        return this;
    }

    public VerifyPurchaseUtil build(Context context) {
        return this;
    }

    public void verifyPurchase(int responseCode, Purchase purchase) {
        GoogleBillingUtil.answer(() -> {
            GooglePurchase held = GoogleBillingUtil.find(purchase.getPurchaseToken());
            if (held != null) {
                listener.onVerifyFinish(held);
            } else {
                listener.onVerifyError(1, new GooglePurchase(purchase, null, 1, 0, 0));
            }
        });
    }

    /** Valid while the store holds the subscription and its expiry is after the server's time. */
    public void isValidSubscription(String sku, String purchaseToken,
                                    GoogleBillingUtil.OnQuerySubValidListener listener) {
        GoogleBillingUtil.answer(() -> {
            GooglePurchase held = GoogleBillingUtil.find(purchaseToken);
            if (held == null || !"subs".equals(held.getSkuType()) || !sku.equals(held.getProductId())) {
                held = new GooglePurchase(new Purchase(null, sku, purchaseToken, 0), "subs", 1, 0, 0);
            }
            held.serverTimeMillis = System.currentTimeMillis();
            listener.onQuerySubValidFinish(held);
        });
    }
}
