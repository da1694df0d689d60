/*
 * Loads one rewarded ad at a time and reports results to Unity through UnityPlayerActivity's
 * static callbacks, tagged with the string given to playVideo. playVideo shows the ad on the UI
 * thread if one is loaded. Otherwise it reports code 1 at once and starts a reload. An earned
 * reward reports code 0, dismissal calls onVideoClose, and a show failure reports code 1. Both
 * dismissal and show failure clear the ad and reload it. Every load first checks canRequestAds,
 * and adIsLoading together with a non-null rewardedAd prevent overlapping loads.
 */
package com.tellelor.happykitchenworld.free.AdmobSdk.Reward;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.tellelor.happykitchenworld.free.UnityPlayerActivity;

public class AdmobReward {

    private UnityPlayerActivity _activity;
    private final  String Reward_UNIT_ID = "ca-app-pub-0000000000000000/REWARD_UNIT_ID";

    private RewardedAd rewardedAd = null;
    private boolean adIsLoading = false;
    // Tag of the current video request, passed back to Unity
    private String videoShowTag = "";

    public void InitAdmobReward(UnityPlayerActivity activity) {
        _activity = activity;
        if(UnityPlayerActivity.ad_admob.canRequestAds()) {
            loadRewardAd();
        }
    }

    /**
     * When no ad is ready, this poll also starts a load, so repeated checks keep trying to fetch
     * one.
     */
    public boolean hasVideoAd () {
        if(rewardedAd != null) {
            UnityPlayerActivity.ad_admob.ShowAdmobLog("Reward Ad: hasVideoAd = true");
            return true;
        } else {
            UnityPlayerActivity.ad_admob.ShowAdmobLog("Reward Ad: hasVideoAd = false");
            if(UnityPlayerActivity.ad_admob.canRequestAds()) {
                loadRewardAd();
            }
            return false;
        }
    }

    public void playVideo (String tag){
        // The tag is stored before the availability check, so the failure report below also
        // carries it.
        videoShowTag = tag;
        if(rewardedAd != null) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardedAd.show(_activity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            // Handle the reward.
                            UnityPlayerActivity.ad_admob.ShowAdmobLog("Reward Ad: onUserEarnedReward");
                            // videoShowTag is read when the reward fires, not when the ad was
                            // shown. A playVideo call in between would change the tag that is
                            // reported.
                            UnityPlayerActivity.watchVideoComplete(0, videoShowTag);
                        }
                    });
                }
            });
        } else {
            UnityPlayerActivity.ad_admob.ShowAdmobLog("Reward Ad: onUserEarnedReward fail");
            // With no ad ready, failure is reported right away on the calling thread, not on the
            // UI thread.
            UnityPlayerActivity.watchVideoComplete(1, videoShowTag);
            if(UnityPlayerActivity.ad_admob.canRequestAds()) {
                loadRewardAd();
            }
        }
    }

    private void loadRewardAd() {
        // A second call while a request is in flight, or while an ad is held, does nothing. The
        // flag is set here, before the UI-thread post, so calls made before the runnable runs are
        // also rejected.
        if (adIsLoading || rewardedAd != null) {
            return;
        } else {
            adIsLoading = true;
        }

        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                RewardedAd.load(_activity,Reward_UNIT_ID, adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad( LoadAdError adError) {
                        // Handle the error.
                        UnityPlayerActivity.ad_admob.ShowAdmobLog("Reward Ad: onAdFailedToLoad error:" + adError.toString());
                        rewardedAd = null;
                        adIsLoading = false;
                    }

                    @Override
                    public void onAdLoaded( RewardedAd _rewardedAd) {
                        UnityPlayerActivity.ad_admob.ShowAdmobLog("Reward Ad: onAdLoaded");
                        // The callbacks clear adIsLoading whether the load succeeds or fails, so a
                        // later call can start a new request.
                        rewardedAd = _rewardedAd;
                        adIsLoading = false;
                        // The show callbacks can only be attached once an ad exists, because
                        // setRewardAdShowListener reads rewardedAd without checking for null.
                        setRewardAdShowListener();
                    }
                });
            }
        });
    }

    private void setRewardAdShowListener() {
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
                UnityPlayerActivity.ad_admob.ShowAdmobLog("Reward Ad: onAdClicked");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Don't forget to set the ad reference to null so you
                // don't show the ad a second time.
                UnityPlayerActivity.ad_admob.ShowAdmobLog("Reward Ad: onAdDismissedFullScreenContent");
                // The reference is cleared before reloading; otherwise loadRewardAd would return
                // early and no new ad would be fetched.
                rewardedAd = null;
                // Unity is told the video closed, using the same tag that a reward may already
                // have reported with code 0.
                UnityPlayerActivity.onVideoClose(videoShowTag);
                if(UnityPlayerActivity.ad_admob.canRequestAds()) {
                    loadRewardAd();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                UnityPlayerActivity.ad_admob.ShowAdmobLog("Reward Ad: onAdFailedToShowFullScreenContent");
                rewardedAd = null;
                // A show failure reports code 1, the same code used when playVideo finds no ad
                // loaded.
                UnityPlayerActivity.watchVideoComplete(1, videoShowTag);
                if(UnityPlayerActivity.ad_admob.canRequestAds()) {
                    loadRewardAd();
                }
            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
                UnityPlayerActivity.ad_admob.ShowAdmobLog("Reward Ad: onAdImpression");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                UnityPlayerActivity.ad_admob.ShowAdmobLog("Reward Ad: onAdShowedFullScreenContent");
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
