/*
 * Gathers user consent and, only if ads may be requested, starts the Mobile Ads SDK on a new
 * thread. When the SDK finishes starting, it builds and initializes the banner, interstitial,
 * reward and native helpers, all sharing the same activity. Lifecycle calls go to whichever
 * helpers exist. Show, hide and query calls act only after the init flag is set and otherwise do
 * nothing or return false. All logging goes through ShowAdmobLog, which writes only in test mode.
 */
package com.tellelor.happykitchenworld.free.AdmobSdk;

import android.util.Log;

import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.tellelor.happykitchenworld.free.AdmobSdk.Banner.AdmobBanner;
import com.tellelor.happykitchenworld.free.AdmobSdk.Interstitial.AdmobInterstitial;
import com.tellelor.happykitchenworld.free.AdmobSdk.Native.AdmobNative;
import com.tellelor.happykitchenworld.free.AdmobSdk.Reward.AdmobReward;
import com.tellelor.happykitchenworld.free.UnityPlayerActivity;

import java.util.Arrays;
import java.util.Map;

public class Ad_Admob {
    /**
     * Set last in the SDK initialization callback, after all four helpers are assigned. So any
     * call that sees it true finds every helper field non-null.
     */
    private boolean _haveInitAdmobSdk =false;
    private UnityPlayerActivity _activity;
    /**
     * Stays null until initSdk runs. canRequestAds treats null as permission, so a banner loaded
     * before initSdk would not be blocked.
     */
    public GoogleMobileAdsConsentManager googleMobileAdsConsentManager=null;
    /**
     * The helper fields are null until SDK initialization completes, and stay null for the whole
     * session if consent blocks initialization. This is why every lifecycle method null-checks
     * each one.
     */
    private AdmobBanner _admobBanner=null;
    private AdmobInterstitial _admobInterstitial=null;
    private AdmobNative _admobNative=null;
    private AdmobReward _admobReward=null;
    private boolean isShowLog=true;
    public Ad_Admob()
    {
    }

    /**
     * Stores the activity first because both the consent flow and later SDK initialization use it.
     * The callback receives an error or null, but initialization depends only on canRequestAds,
     * not on whether an error came back.
     */
    public void initSdk(UnityPlayerActivity activity){
        _activity = activity;
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(_activity);
        googleMobileAdsConsentManager.gatherConsent(_activity, consentError -> {
            if (consentError != null) {
                // Consent not obtained in current session.
                Log.w(UnityPlayerActivity.TAG,String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
            }
            // When requests are not allowed, the SDK is never initialized here. No helpers are
            // created and every show method remains a no-op.
            if(googleMobileAdsConsentManager.canRequestAds()){
                initAdmobMaxSdk();
            }
            ShowAdmobLog("isPrivacyOptionsRequired:"+googleMobileAdsConsentManager.isPrivacyOptionsRequired());
        });
    }

    /**
     * The test request configuration is applied before MobileAds.initialize, so it is already in
     * place when the helpers start loading ads.
     */
    public void initAdmobMaxSdk(){
        if (UnityPlayerActivity.isAdmobTest){
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("YOUR_TEST_DEVICE_ID")).build();
            MobileAds.setRequestConfiguration(configuration);
        }
        // Initialization runs on a separate thread, so the consent callback that calls this
        // returns without waiting. Helper creation happens in the initialize completion listener,
        // not on this thread directly.
        new Thread(
                () -> {
                    MobileAds.initialize(_activity, initializationStatus -> {
                        if (UnityPlayerActivity.isAdmobTest) {
                            // In test mode only, logs every adapter's name, description and
                            // latency reported by initialization.
                            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                            for (String adapterClass : statusMap.keySet()) {
                                AdapterStatus status = statusMap.get(adapterClass);
                                ShowAdmobLog(String.format(
                                        "Adapter name: %s, Description: %s, Latency: %d",adapterClass, status.getDescription(), status.getLatency()));
                            }
                        }
                        // Start loading ads here...
                        _admobBanner = new AdmobBanner();
                        _admobBanner.InitAdmobBanner(_activity);

                        _admobInterstitial=new AdmobInterstitial();
                        _admobInterstitial.InitAdmobInterstitial(_activity);

                        _admobReward= new AdmobReward();
                        _admobReward.InitAdmobReward(_activity);

                        _admobNative = new AdmobNative();
                        _admobNative.InitAdmobNative(_activity);
                        _haveInitAdmobSdk=true;

                    });
                })
                .start();
    }

    /**
     * Forwards to each existing helper in the order banner, interstitial, native, reward. The
     * other lifecycle methods use the same order.
     */
    public void onStart(){
        if(_admobBanner!=null){
            _admobBanner.onStart();
        }

        if(_admobInterstitial!=null){
            _admobInterstitial.onStart();
        }

        if(_admobNative!=null){
            _admobNative.onStart();
        }

        if(_admobReward!=null){
            _admobReward.onStart();
        }
    }

    public void onStop(){
        if(_admobBanner!=null){
            _admobBanner.onStop();
        }

        if(_admobInterstitial!=null){
            _admobInterstitial.onStop();
        }

        if(_admobNative!=null){
            _admobNative.onStop();
        }

        if(_admobReward!=null){
            _admobReward.onStop();
        }
    }

    /**
     * Does not clear the init flag or the helper fields. Show calls after this still reach the
     * helpers, and the banner helper skips them because it nulls its own views.
     */
    public void onDestroy(){
        if(_admobBanner!=null){
            _admobBanner.onDestroy();
        }

        if(_admobInterstitial!=null){
            _admobInterstitial.onDestroy();
        }

        if(_admobNative!=null){
            _admobNative.onDestroy();
        }

        if(_admobReward!=null){
            _admobReward.onDestroy();
        }
    }

    public void onResume(){
        if(_admobBanner!=null){
            _admobBanner.onResume();
        }

        if(_admobInterstitial!=null){
            _admobInterstitial.onResume();
        }

        if(_admobNative!=null){
            _admobNative.onResume();
        }

        if(_admobReward!=null){
            _admobReward.onResume();
        }
    }

    public void onPause(){
        if(_admobBanner!=null){
            _admobBanner.onPause();
        }

        if(_admobInterstitial!=null){
            _admobInterstitial.onPause();
        }

        if(_admobNative!=null){
            _admobNative.onPause();
        }

        if(_admobReward!=null){
            _admobReward.onPause();
        }
    }

    public void showBannerAD(){
        if(_haveInitAdmobSdk){
            if(_admobBanner!=null) {
                _admobBanner.showBannerAD();
            }
        }
    }

    public void hideBannerAD(){
        if(_haveInitAdmobSdk) {
            if(_admobBanner!=null) {
                _admobBanner.hideBannerAD();
            }
        }
    }

    public void showInterstitialAd(){
        if(_haveInitAdmobSdk){
            if(_admobInterstitial!=null){
                _admobInterstitial.showInterstitialAd();
            }
        }
    }

    /**
     * Returns false before initialization. Otherwise it returns whatever the native helper
     * reports.
     */
    public boolean hasNaiveAd(){
        if(_haveInitAdmobSdk){
            if(_admobNative!=null){
                return _admobNative.hasNaiveAd();
            }
        }
        return false;
    }

    /**
     * The four ints pass unchanged to the native helper.
     */
    public void showNativeAd(int x,int y,int sx,int sy){
        if(_haveInitAdmobSdk){
            if(_admobNative!=null){
                _admobNative.showNativeAd(x,y,sx,sy);
            }
        }
    }

    public void hideNativeAd(){
        if(_haveInitAdmobSdk){
            if(_admobNative!=null){
                _admobNative.hideNativeAd();
            }
        }
    }

    public boolean hasVideoAd(){
        if(_haveInitAdmobSdk){
            if(_admobReward!=null){
                return _admobReward.hasVideoAd();
            }
        }
        return false;
    }

    /**
     * sceneName is passed through to the reward helper unchanged.
     */
    public void playVideo(String sceneName){
        if(_haveInitAdmobSdk){
            if(_admobReward!=null){
                _admobReward.playVideo(sceneName);
            }
        }
    }

    /**
     * Returns true when no consent manager exists yet, that is, before initSdk has run.
     */
    public boolean canRequestAds() {
        if(googleMobileAdsConsentManager!=null){
            return googleMobileAdsConsentManager.canRequestAds();
        }
        return true;
    }

    public void ShowAdInspector(){
        //初始化了才显示
        if(_haveInitAdmobSdk){
            // The inspector is opened on the UI thread. The close listener only logs the returned
            // error object.
            _activity.runOnUiThread(() -> MobileAds.openAdInspector(_activity, new OnAdInspectorClosedListener() {
                @Override
                public void onAdInspectorClosed(AdInspectorError adInspectorError) {
                    ShowAdmobLog("ShowAdInspector: onAdInspectorClosed "+adInspectorError);
                }
            }));
        }
    }

    /**
     * Logs at debug level only when both the test flag and isShowLog are true.
     */
    public void ShowAdmobLog(String strLog){
        if (UnityPlayerActivity.isAdmobTest&&isShowLog) {
            Log.d(UnityPlayerActivity.TAG, strLog);
        }
    }
}
