/*
 * Drives the ad bridge calls through the host and checks what Unity and the ads log report.
 * Rewarded video and interstitial show, report and reload; the banner is built at launch and
 * toggled; native and more ads report none. Nothing is loaded while consent does not allow ad
 * requests. ConsentInformation.setCanRequestAds switches consent, and LaunchedApp turns it back on
 * after each test.
 */
package com.tellelor.happykitchenworld.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class AdsTest extends LaunchedApp {
    private static final String REWARD_LOADED = "Ads: loaded ca-app-pub-0000000000000000/REWARD_UNIT_ID";
    private static final String INTERSTITIAL_LOADED = "Ads: loaded ca-app-pub-0000000000000000/INTERSTITIAL_UNIT_ID";

    @Test
    public void videoRewardsAndClosesWithItsType() throws Exception {
        // The rewarded ad loaded at launch makes the answer Y.
        assertEquals(List.of("Unity: UnitySendMessage Root On_HadVideoAds Y"), host.run("UnityPlayerActivity.had_Ads_Video"));
        // Showing rewards and closes with the argument as its type, then loads the next ad.
        assertEquals(List.of("Ads: rewarded ad shown", "Unity: UnitySendMessage Root On_AdsRewarded coins",
                "Unity: UnitySendMessage Root On_AdsClosed coins", REWARD_LOADED),
                host.run("UnityPlayerActivity.showVideo coins"));
    }

    @Test
    public void videoWithNoAdLoadedRewardsNothingAndStartsALoad() throws Exception {
        ConsentInformation.setCanRequestAds(false);
        // With requests blocked, showing starts no load; once they are allowed, the next show has
        // no ad and only loads one, after which Unity hears Y.
        assertNotSent(host.run("UnityPlayerActivity.showVideo coins"), REWARD_LOADED);
        ConsentInformation.setCanRequestAds(true);
        assertEquals(List.of(REWARD_LOADED), host.run("UnityPlayerActivity.showVideo hints"));
        assertSent(host.run("UnityPlayerActivity.had_Ads_Video"), "Unity: UnitySendMessage Root On_HadVideoAds Y");
    }

    @Test
    public void interstitialShowsThenTheNextOneLoads() throws Exception {
        // The second show uses the ad the first one loaded but loads none; the third has nothing
        // to show and only loads.
        assertEquals(List.of("Ads: interstitial shown", INTERSTITIAL_LOADED),
                host.run("UnityPlayerActivity.showInterstitial kitchen full"));
        ConsentInformation.setCanRequestAds(false);
        assertEquals(List.of("Ads: interstitial shown"), host.run("UnityPlayerActivity.showInterstitial kitchen full"));
        ConsentInformation.setCanRequestAds(true);
        assertEquals(List.of(INTERSTITIAL_LOADED), host.run("UnityPlayerActivity.showInterstitial kitchen full"));
    }

    @Test
    public void bannerLoadsThroughItsListenerThenShowsAndHides() throws Exception {
        // The banner is built at launch, so the flag is set before relaunching; LaunchedApp clears
        // it after the test.
        UnityPlayerActivity.isAdmobTest = true;
        relaunch();
        assertTrue(ShadowLog.getLogsForTag(UnityPlayerActivity.TAG).stream()
                .anyMatch(item -> item.msg.equals("Banner ad: onAdLoaded")));
        ViewGroup content = host.activity().findViewById(android.R.id.content);
        View banner = null;
        // The banner is the content child whose first child is an AdView; it starts hidden.
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof AdView) {
                banner = child;
            }
        }
        assertEquals(View.GONE, banner.getVisibility());
        host.run("UnityPlayerActivity.showBanner");
        assertEquals(View.VISIBLE, banner.getVisibility());
        host.run("UnityPlayerActivity.hidle_Ads_Banner");
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void nativeAndMoreAdsAreNotAvailable() throws Exception {
        // The native ad has no unit id, so its load fails and Unity hears N; hiding it reports
        // nothing.
        assertSent(host.run("UnityPlayerActivity.had_Ads_Native"), "Unity: UnitySendMessage Root On_HadNativeAds N",
                "Ads: load failed: no ad unit id");
        assertEquals(List.of(), host.run("UnityPlayerActivity.hidle_Ads_Native"));
        assertEquals(List.of("Unity: UnitySendMessage Root On_HadMoreAds N"), host.run("UnityPlayerActivity.had_Ads_More"));
    }

    @Test
    public void adsStartOnlyWhenConsentAllowsRequests() throws Exception {
        assertEquals(List.of("Ads: ad inspector opened"), host.run("UnityPlayerActivity.ad_admob.ShowAdInspector"));
        ConsentInformation.setCanRequestAds(false);
        // With consent off from the relaunch on, launch loads no ads and the inspector opens
        // nothing, yet Unity still resumes.
        List<String> launched = relaunch();
        assertNotSent(launched, "Ads:");
        assertFalse(UnityPlayerActivity.ad_admob.canRequestAds());
        assertEquals(List.of(), host.run("UnityPlayerActivity.ad_admob.ShowAdInspector"));
        assertSent(host.run("UnityPlayerActivity.had_Ads_Video"), "Unity: UnitySendMessage Root On_HadVideoAds N");
        assertTrue(launched.contains("Unity: resume"));
    }
}
