/*
 * Keeps at most one preloaded native ad in preNativeAd, plus a hidden FrameLayout container added
 * over the activity's content. InitAdmobNative queues creation of the container on the UI thread
 * and starts a load if consent allows. hasNaiveAd reports readiness and, as a side effect,
 * recreates the container or restarts a load. showNativeAd only marks the ad as shown;
 * hideNativeAd destroys the ad, empties the container and schedules a reload. adIsLoading blocks
 * overlapping loads and is cleared when a load fails, or succeeds while the activity is still
 * alive.
 */
package com.tellelor.happykitchenworld.free.AdmobSdk.Native;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.tellelor.happykitchenworld.free.UnityPlayerActivity;

public class AdmobNative {

    private UnityPlayerActivity _activity;
    private final  String Native_UNIT_ID = "";

    private NativeAd preNativeAd = null;
    private FrameLayout nativeAdLayout = null;
    private boolean adIsLoading = false;
    private boolean isNativeAdShow = false;
    private boolean isShowLog = true;

    /**
     * The container is created asynchronously, so nativeAdLayout may still be null right after
     * this returns.
     */
    public void InitAdmobNative(UnityPlayerActivity activity) {
        _activity = activity;

        createNativeContainerView();
        if(UnityPlayerActivity.ad_admob.canRequestAds()) {
            loadNativeAd();
        }
    }

    /**
     * Releases the held ad and detaches the container from its parent view; a later hasNaiveAd
     * call would create a new container.
     */
    public void onDestroy() {
        if(preNativeAd != null){
            preNativeAd.destroy();
        }
        if(nativeAdLayout != null){
            nativeAdLayout.removeAllViews();
            ((ViewGroup) nativeAdLayout.getParent()).removeView(nativeAdLayout);
            nativeAdLayout = null;
        }
    }

    /**
     * Returns false, and queues another container creation, whenever the container is not built
     * yet, even if an ad is already loaded. The runnable's null check stops this from adding a
     * second container.
     */
    public boolean hasNaiveAd() {

        if(nativeAdLayout == null) {
            createNativeContainerView();
            return false;
        }

        if(preNativeAd != null) {
            return true;
        }
        // With no ad and no load in flight, each poll starts a new request, so callers can poll
        // this to keep an ad preloaded.
        if(!adIsLoading){
            if(UnityPlayerActivity.ad_admob.canRequestAds()) {
                loadNativeAd();
            }
        }

        return false;
    }

    /**
     * The ad is only marked as shown when hasNaiveAd is true. The flag is set later, on the UI
     * thread.
     */
    public void showNativeAd (int x, int y, int width, int height) {
        if(hasNaiveAd()) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isNativeAdShow = true;
                }
            });
        }
    }

    /**
     * isNativeAdShow is read on the calling thread but written on the UI thread, so a hide that
     * follows a show right away may see false and do nothing.
     */
    public void hideNativeAd () {
        if(isNativeAdShow) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                        // The ad is destroyed and nulled before the reload, because loadNativeAd
                        // returns early while preNativeAd is non-null.
                        if(preNativeAd != null){
                            preNativeAd.destroy();
                            preNativeAd = null;
                        }
                        nativeAdLayout.removeAllViews();
                        nativeAdLayout.setVisibility(View.GONE);
                        // Reload after a short delay
                        nativeAdLayout.postDelayed(() -> {
                            // Runs after 100 ms on the UI thread, like the load callbacks.
                            if(UnityPlayerActivity.ad_admob.canRequestAds()) {
                                loadNativeAd();
                            }
                        },100);
                        isNativeAdShow = false;
                }
            });
        }
    }

    /**
     * Layout changes must happen on the UI thread, so the whole build runs there.
     */
    private void createNativeContainerView() {

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(nativeAdLayout != null) return;
                nativeAdLayout = new FrameLayout(_activity);
                // The sizes and margins are raw pixels, so the box is 300 by 300 at offset (300,
                // 300) whatever the screen density.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(300, 300);
                layoutParams.leftMargin = 300;
                layoutParams.topMargin = 300;
                nativeAdLayout.setLayoutParams(layoutParams);
                nativeAdLayout.setVisibility(View.GONE);
                _activity.addContentView(nativeAdLayout, layoutParams);
            }
        });
    }

    /**
     * Only one ad is held or requested at a time. The flag is set before the builder runs, so a
     * second call returns at once.
     */
    private void loadNativeAd() {
        if (preNativeAd == null && !adIsLoading) {
            adIsLoading = true;
        }
        else {
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(_activity, Native_UNIT_ID);

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                Log.d(UnityPlayerActivity.TAG, "NativeAd: onNativeAdLoaded");
                // If this callback occurs after the activity is destroyed, you must call
                // destroy and return or you may get a memory leak.
                if (_activity.isDestroyed() || _activity.isFinishing() || _activity.isChangingConfigurations()) {
                    nativeAd.destroy();
                } else {
                    // Any ad still held is destroyed before its reference is overwritten, so its
                    // resources are released.
                    if(preNativeAd != null){
                        preNativeAd.destroy();
                    }
                    preNativeAd = nativeAd;
                    adIsLoading = false;
                }
            }
        });

        AdLoader adLoader =
                builder
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        if(UnityPlayerActivity.isAdmobTest && isShowLog){
                                            Log.d(UnityPlayerActivity.TAG, "NativeAd: onAdFailedToLoad");
                                        }
                                        // A failed load also drops any ad still held, so the next
                                        // hasNaiveAd returns false and retries.
                                        if(preNativeAd != null){
                                            preNativeAd.destroy();
                                        }
                                        preNativeAd = null;
                                        adIsLoading = false;
                                    }

                                })
                        .withNativeAdOptions(new NativeAdOptions.Builder().build())
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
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
