/*
 * Wraps Google Play billing, through the GoogleBillingUtil and VerifyPurchaseUtil singletons, for
 * a Unity game, and reports outcomes to the Unity object "Root" with UnitySendMessage. The
 * constructor builds both singletons with this instance as their listener, so it must run before
 * any purchase or query method uses the static fields. A completed or pending purchase shows the
 * loading dialog and goes to verification, and onVerifyFinish dismisses the dialog and notifies
 * Unity. Unconsumed orders are consumed, and their token-to-product pairs are kept in the map for
 * onConsumeSuccess. History queries either start subscription validity checks, answered in
 * onQuerySubValidFinish, or report owned in-app packs.
 */
package com.tellelor.happykitchenworld.free;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.unity3d.player.UnityPlayer;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.GooglePurchase;
import com.yifants.sdk.purchase.VerifyPurchaseUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 计费SDK封装：内购、订阅、查询与验证，结果通过 UnitySendMessage 通知 Unity。
 */
public class JPurchases implements GoogleBillingUtil.OnStartSetupFinishedListener,
        GoogleBillingUtil.OnQueryFinishedListener,
        GoogleBillingUtil.OnQueryUnConsumeOrderListener,
        GoogleBillingUtil.OnQueryHistoryQurchaseListener,
        GoogleBillingUtil.OnPurchaseFinishedListener,
        GoogleBillingUtil.OnConsumeFinishedListener,
        VerifyPurchaseUtil.OnVerifyPurchaseListener,
        GoogleBillingUtil.OnQuerySubValidListener {

    /**
     * Static and assigned only in the constructor, so every method that dereferences it needs a
     * JPurchases to have been built first; a later instance overwrites it.
     */
    public static GoogleBillingUtil googleBillingUtil;
    public static VerifyPurchaseUtil verifyPurchaseUtil;

    //新手礼包
    static final String novicePack_Sku = "com.tellelor.happykitchenworld.free.item1";
    //菜系礼包
    static final String cuisinePack_Sku = "com.tellelor.happykitchenworld.free.item2";
    //存钱罐
    static final String savingPot_Sku = "com.tellelor.happykitchenworld.free.item3";
    //订阅
    static final String subscription_Sku = "com.tellelor.happykitchenworld.free.item4";


    private Context context = null;
    /**
     * Purchase token to product id, filled in onQueryUnConsumeSuccess; the shown code only adds
     * entries and never removes them.
     */
    private HashMap<String, String> map = new HashMap<>();
    /**
     * These in-app SKUs are registered with setInAppSKUS, but the in-app history branch reports
     * only the first two.
     */
    private String[] inAPPSkus = new String[]{novicePack_Sku, cuisinePack_Sku, savingPot_Sku};
    private String[] subSkus = new String[]{subscription_Sku};
    /**
     * First field of the comma-separated string sent to onQuerySubValidFinishCompltet: 1 means no
     * subscription history at all, 2 means free trial, 3 means history exists but is not a valid
     * subscription, and 4 means paid subscription.
     */
    private int notTrial = 1;
    private int onTrial = 2;
    private int notSubscription = 3;
    private int onSubscription = 4;


    /**
     * Verification is built before billing; the sub-validity listener is not registered here but
     * is passed on each isValidSubscription call.
     */
    public JPurchases(Context mContext) {
        this.context = mContext;
        //初始化验证类
        verifyPurchaseUtil = VerifyPurchaseUtil
                .getInstance()
                .setOnVerifyPurchaseListener(this)
                .build(context);
        //初始化支付类
        googleBillingUtil = GoogleBillingUtil
                .getInstance()
                //关闭调试模式
                .setDebugAble(false)
                //配置内购与订阅的Sku
                .setInAppSKUS(inAPPSkus)
                .setSubsSKUS(subSkus)
                //自动消耗商品
                .setAutoConsumeAsync(true)
                //注册监听
                .setOnStartSetupFinishedListener(this)
                .setOnQueryFinishedListener(this)
                .setOnQueryUnConsumeOrderListener(this)
                .setOnPurchaseFinishedListener(this)
                .setOnConsumeFinishedListener(this)
                .setOnQueryHistoryQurchaseListener(this)
                .build(context);
    }

    //发起现金购买--买断
    public void onPurchaseInApp(Activity mainActivity, String productSKU){
        Log.d("Tips","发起内购: " + productSKU);
        // The call returns at once, and the outcome arrives later in one of the onPurchase*
        // callbacks.
        googleBillingUtil.purchaseInApp(mainActivity,productSKU);
    }

    //发起订阅
    public void onPurchaseSubs(Activity mainActivity, String productSKU){
        Log.d("Tips","发起订阅: " + productSKU);
        googleBillingUtil.purchaseSubs(mainActivity,productSKU);
    }

    //查询订阅信息
    public void onGetSubsState(){
        Log.d("Tips","查询订阅信息: ");
        // Results come back through onPurchaseHistoryResponse with skuType "subs".
        googleBillingUtil.queryHistorySubs();
    }

    //查询买断情况
    public void onGetPurchaseInAppState(){
        Log.d("Cooking","查询账户在游戏中购买了那些内购商品: " );
        // Results come back through onPurchaseHistoryResponse with skuType "inapp".
        googleBillingUtil.queryHistoryInApp();
    }

    //消耗成功
    @Override
    public void onConsumeSuccess(String purchaseToken) {
        Log.d("Tips","onConsumeSuccess purchaseToken: "+purchaseToken);
        // Unity hears about a consumption only if the unconsumed-order query has recorded at least
        // one token; the message sent is "0," followed by the purchase token.
        if (map.size() > 0) {
            String productid = map.get(purchaseToken);
            UnityPlayerActivity.getUnityPlayer().UnitySendMessage("Root","onPurchaseInAppComplete","0," + purchaseToken);
        }
    }

    //消耗失败
    @Override
    public void onConsumeFail(int responseCode, String purchaseToken) {
        Log.d("Tips","onConsumeFail purchaseToken: "+purchaseToken + " responseCode: " + responseCode);
    }

    //重复消耗
    @Override
    public void onRepeatConsume(String Msg) {
        Log.d("Tips","重复消耗=========>  Msg: "+ Msg);
    }

    //购买成功，开始验证
    @Override
    public void onPurchaseCompleted(int responseCode, Purchase purchase) {
        Log.d("Tips", "购买成功 =======>  code : " + responseCode);
        // The dialog stays up until onVerifyFinish or onVerifyError dismisses it, so a pending
        // purchase blocks the screen in the same way.
        UnityPlayerActivity.loadDialog.show();
        verifyPurchaseUtil.verifyPurchase(responseCode, purchase);
    }

    //购买待处理，开始验证
    @Override
    public void onPurchasePending(int responseCode, Purchase purchase) {
        Log.d("Tips", "购买成功 =======>  code : " + responseCode);
        UnityPlayerActivity.loadDialog.show();
        verifyPurchaseUtil.verifyPurchase(responseCode, purchase);
    }

    //购买取消
    @Override
    public void onPurchaseCanceled() {
        Log.d("Tips", "购买取消 ========>  ");
        UnityPlayerActivity.loadDialog.dismiss();
    }

    //购买失败（7为重复购买）
    @Override
    public void onPurchaseFailed(int responseCode) {
        UnityPlayerActivity.loadDialog.dismiss();
        // Code 7 is treated as a repeat purchase, but both branches only log, and Unity gets no
        // message either way.
        if (responseCode == 7) {
            Log.d("Tips", "重复购买 ========>  ");
        } else {
            Log.d("Tips", "购买失败 ========>   code ： " + responseCode);
        }
    }

    //购买异常
    @Override
    public void onPurchaseError(String Msg) {
        Log.d("Tips", "购买错误========>  Msg :  " + Msg);
        UnityPlayerActivity.loadDialog.dismiss();
    }

    //查询成功
    @Override
    public void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsList) {
        Log.d("Cooking","onQuerySuccess skuType= " + skuType);
        // Prices and types are only logged; nothing is forwarded to Unity.
        for (SkuDetails details : skuDetailsList){
            Log.d("Cooking","onQuerySuccess details: sku= " + details.getSku() + "; type= " + details.getType() + "; price= " + details.getPrice());
        }
    }

    //查询失败
    @Override
    public void onQueryFail(int responseCode, String skuType, List<SkuDetails> skuDetailsList) {
        Log.d("Tips","onQueryFail skuType= " + skuType + "; responseCode= " + responseCode);
    }

    //查询异常
    @Override
    public void onQueryError() {
        Log.d("Tips","onQueryError");
    }

    //初始化成功
    @Override
    public void onSetupSuccess() {
        Log.d("Tips","onSetupSuccess");
    }

    //初始化失败
    @Override
    public void onSetupFail(int responseCode) {
        Log.d("Tips","onSetupFail " + responseCode);
    }

    //初始化异常
    @Override
    public void onSetupError() {
        Log.d("Tips","onSetupError");
    }

    //验证完成，按商品类型通知Unity
    @Override
    public void onVerifyFinish(GooglePurchase purchase) {
        Log.d("Tips","onVerifyFinish 订单号：" + purchase.getOrderId() + "  " + purchase.getProductId());
        UnityPlayerActivity.loadDialog.dismiss();
        // Only purchase state 0 counts as success: for example, an inapp item "item1" sends
        // "0,<item1 sku>" to onPurchaseInAppComplete. Any other state only logs, so Unity is never
        // told.
        if (purchase.getPurchaseState() == 0) {
            if ("inapp".equals(purchase.getSkuType())) {
                UnityPlayerActivity.getUnityPlayer().UnitySendMessage("Root","onPurchaseInAppComplete","0," + purchase.getProductId());
            } else if ("subs".equals(purchase.getSkuType())) {
                // Subscriptions use a different Unity method name, spelled with a capital O.
                UnityPlayerActivity.getUnityPlayer().UnitySendMessage("Root","OnPurchaseSubsComplete","0," + purchase.getProductId());
            } else {
                Log.d("Tips","验证成功： 验证的类型 Type： " + purchase.getSkuType());
            }
        } else {
            Log.d("Tips","订单验证失败： " + purchase.getPurchaseState());
        }
    }

    //验证异常
    @Override
    public void onVerifyError(int purchaseState, GooglePurchase purchase) {
        Log.d("Tips","onVerifyError 订单号：" + purchase.getOrderId() + " purchaseState:" + purchaseState + "  " + purchase.getProductId() + " type 订单类型：" + purchase.getSkuType());
        UnityPlayerActivity.loadDialog.dismiss();
    }

    //查询未消耗商品成功，逐个消耗并记录token对应的商品
    @Override
    public void onQueryUnConsumeSuccess(int responseCode, List<GooglePurchase> purchaseList) {
        Log.d("Tips","onQueryUnConsumeSuccess responseCode: " + responseCode);
        // A null or empty list is only logged.
        if (purchaseList != null && !purchaseList.isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            for (GooglePurchase purchase : purchaseList) {
                buffer.append(purchase.getProductId() + "\n");
                // Each unconsumed purchase is consumed, and its token is recorded so that
                // onConsumeSuccess can report it.
                googleBillingUtil.consumeAsync(purchase.getPurchaseToken());
                map.put(purchase.getPurchaseToken(), purchase.getProductId());
            }
            Log.d("Tips","未消耗的产品数量：" + purchaseList.size() + "\n" + buffer.toString());
        } else {
            Log.d("Tips","未查询到相关商品");
        }
    }

    //查询未消耗商品失败
    @Override
    public void onQueryUnConsumeFail(int responseCode, String message) {
        Log.d("Tips","onQueryUnConsumeFail responseCode: " + responseCode + " message: " + message);
    }

    //根据订阅支付状态通知Unity：2为免费试用，1为正常订阅
    @Override
    public void onQuerySubValidFinish(GooglePurchase purchase) {
        // An invalid subscription sends "3,0,0". A valid one in payment state 2 sends for example
        // "2,1000,5000" (server time 1000, expiry 5000), and state 1 sends "4,1000,5000". Any
        // other payment state sends nothing.
        if (purchase.isValidSub()) {
            int subPaymentState = purchase.getSubPaymentState();
            Log.d("Tips","订阅当前状态：  " + subPaymentState);
            long serverTimestamp = purchase.getServerTimeMillis();//获取谷歌服务器当前时间戳
            long expiryTimeMillis = purchase.getExpiryTimeMillis();//获取订阅到期时间戳
            // Times are in milliseconds, and the server time comes from the check result rather
            // than the device clock, so Unity can compare it with the expiry without trusting the
            // local clock.
            Log.d("Tips","订阅开始时间：  " + purchase.getStartTimeMillis() + "服务器当前时间：  " + serverTimestamp + "  订阅到期时间：  " + expiryTimeMillis);
            if (subPaymentState == 2){
                String time = onTrial + "," + serverTimestamp + "," + expiryTimeMillis;
                Log.d("Tips","订阅免费试用期间——————————————>   "+time);
                UnityPlayerActivity.getUnityPlayer().UnitySendMessage("Root","onQuerySubValidFinishCompltet", time);
            } else if (subPaymentState == 1) {
                String time = onSubscription + "," + serverTimestamp + "," + expiryTimeMillis;
                Log.d("Tips","正常订阅期间——————————————>   "+time);
                UnityPlayerActivity.getUnityPlayer().UnitySendMessage("Root","onQuerySubValidFinishCompltet", time);
            }
        } else {
            String time = notSubscription + "," + "0" + "," + "0";
            UnityPlayerActivity.getUnityPlayer().UnitySendMessage("Root","onQuerySubValidFinishCompltet", time);
        }
    }

    //查询订阅失败
    @Override
    public void onQuerySubValidFail(String sku, int responseCode, String Msg) {
        // The response code is received but not included in the log message.
        Log.d("Tips","sku"+sku + "code:"+Msg);
    }

    //购买历史查询结果：订阅验证有效性，买断通知已购买的礼包
    @Override
    public void onPurchaseHistoryResponse(String skuType, int responseCode, List<Purchase> purchasesList) {
        // The history answer takes one of two paths, picked by skuType: subscriptions lead to
        // asynchronous validity checks, and in-app purchases lead to direct pack notifications.
        Log.d("Cooking","onPurchaseHistoryResponse skuType: " + skuType + "; responseCode= " + responseCode + "; purchasesList" + ((purchasesList != null && !purchasesList.isEmpty())? purchasesList.size() : " is empty!"));

        //订阅的状态查询
        if (skuType.equals("subs")) {
            // No history sends "1,0,0", which Unity can tell apart from the "3,0,0" sent when a
            // subscription exists but is no longer valid.
            if (purchasesList == null || purchasesList.size() == 0) {
                Log.d("Cooking","玩家没有订阅......");
                String time = notTrial + "," + "0" + "," + "0";
                UnityPlayerActivity.getUnityPlayer().UnitySendMessage("Root","onQuerySubValidFinishCompltet", time);
            } else {
                for (Purchase item : purchasesList) {
                    // Only the first SKU of each purchase is compared, and break stops the inner
                    // loop after a match. Each matching purchase starts its own validity check, so
                    // Unity may receive several status messages.
                    for (String sub : subSkus){
                        Log.d("Cooking","Sku: " + item.getSkus().get(0));
                        if (sub.equals(item.getSkus().get(0))){
                            Log.d("Cooking","查询的订阅信息与本地的订阅token相同");
                            // The result of this check arrives in onQuerySubValidFinish or
                            // onQuerySubValidFail.
                            verifyPurchaseUtil.isValidSubscription(item.getSkus().get(0), item.getPurchaseToken(),JPurchases.this);
                            break;
                        }
                    }
                }
            }
        }
        //买断的状态查询
        else if (skuType.equals("inapp")) {
            // "NON" tells Unity to fall back to its locally cached purchase state.
            if (purchasesList == null || purchasesList.size() == 0) {
                Log.d("Cooking","没有查询到玩家的购买商品记录，使用本地缓存------------------>");
                UnityPlayerActivity.getUnityPlayer().UnitySendMessage("Root","onQueryPurchaseInAppState", "NON");
            } else {
                // Unity gets one message per matching purchase, so two history entries for the
                // novice pack send "Novice" twice. Saving-pot purchases send nothing.
                for (int i = 0; i < purchasesList.size(); i++){
                    if (purchasesList.get(i).getSkus().get(0).equals(novicePack_Sku)){
                        Log.d("Cooking","玩家购买了新手礼包------------------>");
                        UnityPlayerActivity.getUnityPlayer().UnitySendMessage("Root","onQueryPurchaseInAppState","Novice");
                    } else if (purchasesList.get(i).getSkus().get(0).equals(cuisinePack_Sku)){
                        Log.d("Cooking","玩家购买了菜品礼包------------------>");
                        UnityPlayerActivity.getUnityPlayer().UnitySendMessage("Root","onQueryPurchaseInAppState","Cuisine");
                    }
                }
            }
        }
    }
}
