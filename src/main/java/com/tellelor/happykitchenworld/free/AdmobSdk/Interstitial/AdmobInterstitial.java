package com.tellelor.happykitchenworld.free.AdmobSdk.Interstitial;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.tellelor.happykitchenworld.free.UnityPlayerActivity;

/**
 * Holds at most one loaded interstitial. Each dismissal clears it and requests the next one, so
 * the game can keep calling showInterstitialAd.
 */
public class AdmobInterstitial {
    private final  String Interstitial_UNIT_ID = "ca-app-pub-0000000000000000/INTERSTITIAL_UNIT_ID";

    private UnityPlayerActivity _activity;
    private InterstitialAd mInterstitialAd = null;
    private boolean adIsLoading = false;

    public void InitAdmobInterstitial(UnityPlayerActivity activity) {
        _activity = activity;

        // Loads only when canRequestAds() allows it. Otherwise nothing is requested until a later
        // showInterstitialAd call.
        if(UnityPlayerActivity.ad_admob.canRequestAds()) {
            loadInterstitialAd();
        }
    }

    /**
     * With no ad ready, nothing is shown; a load is started instead so that a later call can show
     * one.
     */
    public void showInterstitialAd () {
        if(mInterstitialAd != null) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialAd.show(_activity);
                }
            });
        } else {
            if(UnityPlayerActivity.ad_admob.canRequestAds()) {
                loadInterstitialAd();
            }
        }


    }

    //广告加载
    private void loadInterstitialAd() {
        // Allows one request in flight and one cached ad. Calls made while loading, or while an ad
        // is held, return here.
        if (adIsLoading || mInterstitialAd != null) {
            return;
        } else {
            // Set before the runnable is posted, so repeated calls made before it runs do not
            // queue a second load.
            adIsLoading = true;
        }

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(_activity,Interstitial_UNIT_ID, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded( InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        adIsLoading = false;
                        // The show callback is attached as soon as the ad arrives, so dismissal
                        // always clears the reference and starts the next load.
                        setInterstitialAdShowListener();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                        adIsLoading = false;
                    }
                });
            }
        });
    }

    //设置广告回调
    private void setInterstitialAdShowListener() {
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
                UnityPlayerActivity.ad_admob.ShowAdmobLog("interstitialAd: onAdClicked");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Set the ad reference to null so you don't show the ad a second time.
                UnityPlayerActivity.ad_admob.ShowAdmobLog("interstitialAd: onAdDismissedFullScreenContent");
                // Must be cleared before reloading, because loadInterstitialAd returns early while
                // mInterstitialAd is non-null.
                mInterstitialAd = null;
                if(UnityPlayerActivity.ad_admob.canRequestAds()) {
                    loadInterstitialAd();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                UnityPlayerActivity.ad_admob.ShowAdmobLog("interstitialAd: onAdFailedToShowFullScreenContent error:" + adError);
                // No reload here; the next showInterstitialAd call requests a new ad.
                mInterstitialAd = null;
            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
                UnityPlayerActivity.ad_admob.ShowAdmobLog("interstitialAd: onAdImpression");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                UnityPlayerActivity.ad_admob.ShowAdmobLog("interstitialAd: onAdShowedFullScreenContent");
            }
        });
    }

    /** Called before the activity is destroyed. */
    public void onDestroy() {

    }
    /** Called when leaving the activity */
    public void onPause() {

    }
    /** Called when returning to the activity */
    public void onResume() {

    }
    /** Called when the activity is starting. */
    public void onStart() {

    }
    /** Called when the activity is stopping. */
    public void onStop() {

    }
}
