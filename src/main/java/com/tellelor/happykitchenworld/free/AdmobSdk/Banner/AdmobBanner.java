/*
 * Creates a hidden, bottom-centered container holding a standard-size banner AdView, adds it to
 * the activity's content, and loads an ad if consent allows. Show and hide only toggle the
 * container's visibility on the UI thread. onDestroy destroys the view and drops both references,
 * which turns later show calls into no-ops. The class is its own AdListener, and each ad event is
 * only logged through the shared Ad_Admob instance.
 */
package com.tellelor.happykitchenworld.free.AdmobSdk.Banner;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.tellelor.happykitchenworld.free.UnityPlayerActivity;

public class AdmobBanner extends AdListener{
    /**
     * Ad unit id given to the AdView at creation.
     */
    private final String  Banner_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    private UnityPlayerActivity _activity;
    /**
     * Created on the UI thread by createBannerContainerView and set to null by onDestroy.
     * showBannerAD checks both for null.
     */
    private FrameLayout bannerContainerView=null;
    private AdView adView=null;


    /**
     * Every other method posts work through _activity, so this must run before them.
     */
    public void InitAdmobBanner(UnityPlayerActivity activity){
        _activity=activity;
        createBannerContainerView();
    }

    public void onStart(){

    }

    public void onStop(){

    }

    /**
     * Destroys the AdView, then empties the container, both on the UI thread. The empty container
     * itself stays in the activity's content view.
     */
    public void onDestroy(){
        _activity.runOnUiThread(()->{
            if(adView!= null){
                adView.destroy();
                adView=null;
            }

            if (bannerContainerView != null) {
                bannerContainerView.removeAllViews();
                bannerContainerView=null;
            }
        });
    }

    public void onResume(){

    }

    public void onPause(){
    }

    public void showBannerAD(){
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Requires both views to still exist and the ad view to have a size. Visibility
                // does not depend on whether onAdLoaded has fired.
                if(bannerContainerView!=null
                        &&adView!=null
                        &&adView.getAdSize()!=null){
                    bannerContainerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void hideBannerAD() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(bannerContainerView!=null){
                    bannerContainerView.setVisibility(View.GONE);
                }
            }
        });
    }

    //创建广告
    private void createBannerContainerView(){
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerContainerView = new FrameLayout(_activity);
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Wrap-content size with bottom and horizontal-center gravity places the banner at
                // the bottom middle of the screen.
                frameLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                _activity.addContentView(bannerContainerView, frameLayoutParams);
                // Starts hidden until showBannerAD is called.
                bannerContainerView.setVisibility(View.GONE);

                // Create an ad.
                adView=new AdView(_activity);
                adView.setAdUnitId(Banner_UNIT_ID);
                adView.setAdSize(AdSize.BANNER);
                // This class receives the ad events, so the overrides below handle them.
                adView.setAdListener(AdmobBanner.this);
                bannerContainerView.addView(adView);

                // Start loading the ad in the background.
                if(UnityPlayerActivity.ad_admob.canRequestAds()){
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                }
            }
        });
    }


    /**
     * All event overrides only write a log line, which appears only in test mode.
     */
    @Override
    public void onAdClicked() {
        UnityPlayerActivity.ad_admob.ShowAdmobLog("Banner ad: onAdClicked");
    }

    @Override
    public void onAdClosed() {
        UnityPlayerActivity.ad_admob.ShowAdmobLog("Banner ad: onAdClosed");
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
        UnityPlayerActivity.ad_admob.ShowAdmobLog("Banner ad: onAdFailedToLoad error:"+adError);
    }

    @Override
    public void onAdImpression() {
        UnityPlayerActivity.ad_admob.ShowAdmobLog("Banner ad: onAdImpression");
    }

    @Override
    public void onAdLoaded() {
        UnityPlayerActivity.ad_admob.ShowAdmobLog("Banner ad: onAdLoaded");
    }

    @Override
    public void onAdOpened() {
        UnityPlayerActivity.ad_admob.ShowAdmobLog("Banner ad: onAdOpened");
    }
}
