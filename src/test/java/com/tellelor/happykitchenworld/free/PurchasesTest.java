/*
 * Drives purchases and subscription queries through the bridge, with
 * GoogleBillingUtil.payNextPurchase setting up a paid next purchase. It checks the messages Unity
 * gets, the load dialog, and the state reported at game start and at relaunch.
 */
package com.tellelor.happykitchenworld.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.yifants.sdk.purchase.GoogleBillingUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PurchasesTest extends LaunchedApp {
    private static final String NOVICE = "com.tellelor.happykitchenworld.free.item1";
    private static final String SUBSCRIPTION = "com.tellelor.happykitchenworld.free.item4";
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void unpaidPurchaseSendsNothingAndLeavesTheDialogDismissed() throws Exception {
        // An unpaid purchase sends Unity nothing, and game start still reports NON.
        assertNotSent(host.run("UnityPlayerActivity.onPurchaseInApp " + NOVICE), "Unity:");
        assertNotSent(host.run("UnityPlayerActivity.onPurchaseSubs " + SUBSCRIPTION), "Unity:");
        assertFalse(UnityPlayerActivity.loadDialog.isShowing());
        assertSent(host.run("UnityPlayerActivity.gameStart"), "Unity: UnitySendMessage Root onQueryPurchaseInAppState NON");
    }

    @Test
    public void paidPurchaseIsVerifiedAndReportedInTheHistory() throws Exception {
        GoogleBillingUtil.payNextPurchase(false);
        assertEquals(List.of("Unity: UnitySendMessage Root onPurchaseInAppComplete 0," + NOVICE),
                host.run("UnityPlayerActivity.onPurchaseInApp " + NOVICE));
        // The load dialog was shown during verification and dismissed by the time the step
        // settled.
        assertTrue(ShadowDialog.getShownDialogs().contains(UnityPlayerActivity.loadDialog));
        assertFalse(UnityPlayerActivity.loadDialog.isShowing());
        List<String> started = host.run("UnityPlayerActivity.gameStart");
        assertSent(started, "Unity: UnitySendMessage Root onQueryPurchaseInAppState Novice");
        assertNotSent(started, "Unity: UnitySendMessage Root onQueryPurchaseInAppState NON");
    }

    @Test
    public void subscriptionStateFollowsPaymentAndValidity() throws Exception {
        // Before any purchase the state is 1, with zero time and expiry.
        assertEquals(List.of("Unity: UnitySendMessage Root onQuerySubValidFinishCompltet 1,0,0"),
                host.run("UnityPlayerActivity.onGetSubsState"));

        GoogleBillingUtil.payNextPurchase(false);
        assertEquals(List.of("Unity: UnitySendMessage Root OnPurchaseSubsComplete 0," + SUBSCRIPTION),
                host.run("UnityPlayerActivity.onPurchaseSubs " + SUBSCRIPTION));
        assertSubscriptionState("4", host.run("UnityPlayerActivity.onGetSubsState"));

        GoogleBillingUtil.clearStore();
        GoogleBillingUtil.payNextPurchase(true);
        host.run("UnityPlayerActivity.onPurchaseSubs " + SUBSCRIPTION);
        // After clearing the store, a purchase with payNextPurchase(true) gives state 2 instead of
        // 4.
        assertSubscriptionState("2", host.run("UnityPlayerActivity.onGetSubsState"));

        Purchase unknown = new Purchase("GPA.9", SUBSCRIPTION, "token-unknown", 0);
        // Called directly, not through run(), so settle() is called to collect what it sent; an
        // unknown token gives 3,0,0.
        UnityPlayerActivity.jPurchases.onPurchaseHistoryResponse("subs", 0, List.of(unknown));
        assertEquals(List.of("Unity: UnitySendMessage Root onQuerySubValidFinishCompltet 3,0,0"), host.settle());
    }

    /** One message with the state, the server's time and an expiry a subscription period later. */
    private static void assertSubscriptionState(String state, List<String> shown) {
        // The regex takes state, server time and expiry. Expiry minus time must be over 29 and at
        // most 30 days, so a time of 0 with an expiry of 2,592,000,000 passes.
        assertEquals(1, shown.size());
        Matcher sent = Pattern.compile("Unity: UnitySendMessage Root onQuerySubValidFinishCompltet (\\d),(\\d+),(\\d+)")
                .matcher(shown.get(0));
        assertTrue(shown.get(0), sent.matches());
        assertEquals(state, sent.group(1));
        long left = Long.parseLong(sent.group(3)) - Long.parseLong(sent.group(2));
        assertTrue(left > 29 * DAY && left <= 30 * DAY);
    }

    @Test
    public void unconsumedOrderFoundAtSetupIsConsumedAndReported() throws Exception {
        GoogleBillingUtil.payNextPurchase(false);
        host.run("UnityPlayerActivity.onPurchaseInApp " + NOVICE);
        // The first relaunch finds the paid order not yet consumed and reports it with its token;
        // the second finds nothing left to report.
        assertSent(relaunch(), "Unity: UnitySendMessage Root onPurchaseInAppComplete 0,token-1");
        assertNotSent(relaunch(), "Unity: UnitySendMessage Root onPurchaseInAppComplete");
    }
}
