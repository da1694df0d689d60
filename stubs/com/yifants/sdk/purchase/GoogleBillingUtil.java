// Stand-in for the purchase library's billing util over Google Play's store: not the store.
// One in-memory store for the process, empty at first. Every purchase answers unpaid
// (cancelled) unless a test's own call to payNextPurchase pays for the next one. Answers come
// on the main thread, as the billing client's do.
package com.yifants.sdk.purchase;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class GoogleBillingUtil {
    static final long SUBSCRIPTION_PERIOD_MILLIS = 30L * 24 * 60 * 60 * 1000;
    /** Every purchase made, consumed or not. */
    static final List<GooglePurchase> store = new ArrayList<>();
    private static final GoogleBillingUtil instance = new GoogleBillingUtil();
    /** 0: the next purchase is not paid; 1: paid; 2: a trial. */
    private static int nextPaymentState;

    private String[] inAppSkus = {};
    private String[] subsSkus = {};
    private OnStartSetupFinishedListener setupListener;
    private OnQueryFinishedListener queryListener;
    private OnQueryUnConsumeOrderListener unConsumeListener;
    private OnPurchaseFinishedListener purchaseListener;
    private OnConsumeFinishedListener consumeListener;
    private OnQueryHistoryQurchaseListener historyListener;

    public static GoogleBillingUtil getInstance() {
        return instance;
    }

    /** A test's own call: the next purchase is paid, or a trial when it is a subscription. */
    public static void payNextPurchase(boolean trial) {
        nextPaymentState = trial ? 2 : 1;
    }

    /** A test's own call: the store holds nothing again. */
    public static void clearStore() {
        store.clear();
        nextPaymentState = 0;
    }

    static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    static GooglePurchase find(String purchaseToken) {
        for (GooglePurchase purchase : store) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    /** The stand-in writes no debug log. */
    public GoogleBillingUtil setDebugAble(boolean debugAble) {
        return this;
    }

    public GoogleBillingUtil setInAppSKUS(String[] skus) {
        inAppSkus = skus;
        return this;
    }

    public GoogleBillingUtil setSubsSKUS(String[] skus) {
        subsSkus = skus;
        return this;
    }

    /** Orders are consumed through consumeAsync alone. */
    public GoogleBillingUtil setAutoConsumeAsync(boolean autoConsume) {
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        setupListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        queryListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryUnConsumeOrderListener(OnQueryUnConsumeOrderListener listener) {
        unConsumeListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        purchaseListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnConsumeFinishedListener(OnConsumeFinishedListener listener) {
        consumeListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryHistoryQurchaseListener(OnQueryHistoryQurchaseListener listener) {
        historyListener = listener;
        return this;
    }

    /** Connects, then reports the configured SKUs' details and the unconsumed in-app orders. */
    public GoogleBillingUtil build(Context context) {
        answer(() -> {
            // Setup always succeeds in this stub, so onSetupFail and onSetupError are never
            // called; Google Play Billing must first connect to the Play Store's billing service,
            // and that connection can fail.
            setupListener.onSetupSuccess();
            queryListener.onQuerySuccess("inapp", details("inapp", inAppSkus));
            queryListener.onQuerySuccess("subs", details("subs", subsSkus));
            List<GooglePurchase> unconsumed = new ArrayList<>();
            for (GooglePurchase purchase : store) {
                if ("inapp".equals(purchase.getSkuType()) && !purchase.consumed) {
                    unconsumed.add(purchase);
                }
            }
            unConsumeListener.onQueryUnConsumeSuccess(0, unconsumed);
        });
        return this;
    }

    private static List<SkuDetails> details(String skuType, String[] skus) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : skus) {
            // Each configured SKU, known or not, gets a details entry with the same fixed price in
            // this stub; Google Play returns details only for products it knows, each with its own
            // price.
            details.add(new SkuDetails(sku, skuType, "0.99 USD"));
        }
        return details;
    }

    public void purchaseInApp(Activity activity, String sku) {
        purchase("inapp", sku);
    }

    public void purchaseSubs(Activity activity, String sku) {
        purchase("subs", sku);
    }

    private void purchase(String skuType, String sku) {
        int paymentState = nextPaymentState;
        nextPaymentState = 0;
        answer(() -> {
            if (paymentState == 0) {
                purchaseListener.onPurchaseCanceled();
                return;
            }
            int number = store.size() + 1;
            long now = System.currentTimeMillis();
            // The order id and token come from the store's size plus one, so the third purchase
            // since the last clear gets token-3; with Google Play, the store issues both.
            Purchase purchase = new Purchase("GPA.0000-" + number, sku, "token-" + number, now);
            long expiry = "subs".equals(skuType) ? now + SUBSCRIPTION_PERIOD_MILLIS : 0;
            GooglePurchase held = new GooglePurchase(purchase, skuType, 0, paymentState, expiry);
            store.add(held);
            purchaseListener.onPurchaseCompleted(0, purchase);
        });
    }

    public void queryHistoryInApp() {
        queryHistory("inapp");
    }

    public void queryHistorySubs() {
        queryHistory("subs");
    }

    private void queryHistory(String skuType) {
        answer(() -> {
            List<Purchase> history = new ArrayList<>();
            for (GooglePurchase purchase : store) {
                if (skuType.equals(purchase.getSkuType())) {
                    history.add(purchase.purchase);
                }
            }
            historyListener.onPurchaseHistoryResponse(skuType, 0, history);
        });
    }

    public void consumeAsync(String purchaseToken) {
        answer(() -> {
            GooglePurchase purchase = find(purchaseToken);
            if (purchase != null && "inapp".equals(purchase.getSkuType()) && !purchase.consumed) {
                purchase.consumed = true;
                consumeListener.onConsumeSuccess(purchaseToken);
            } else {
                // 8: the item is not owned.
                consumeListener.onConsumeFail(8, purchaseToken);
            }
        });
    }

    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();

        void onSetupFail(int responseCode);

        void onSetupError();
    }

    public interface OnQueryFinishedListener {
        void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsList);

        void onQueryFail(int responseCode, String skuType, List<SkuDetails> skuDetailsList);

        void onQueryError();
    }

    public interface OnQueryUnConsumeOrderListener {
        void onQueryUnConsumeSuccess(int responseCode, List<GooglePurchase> purchaseList);

        void onQueryUnConsumeFail(int responseCode, String message);
    }

    public interface OnQueryHistoryQurchaseListener {
        void onPurchaseHistoryResponse(String skuType, int responseCode, List<Purchase> purchasesList);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseCompleted(int responseCode, Purchase purchase);

        void onPurchasePending(int responseCode, Purchase purchase);

        void onPurchaseCanceled();

        void onPurchaseFailed(int responseCode);

        void onPurchaseError(String message);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeSuccess(String purchaseToken);

        void onConsumeFail(int responseCode, String purchaseToken);

        void onRepeatConsume(String message);
    }

    public interface OnQuerySubValidListener {
        void onQuerySubValidFinish(GooglePurchase purchase);

        void onQuerySubValidFail(String sku, int responseCode, String message);
    }
}
