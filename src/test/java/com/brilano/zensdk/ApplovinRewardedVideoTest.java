/*
 * Checks the AppLovin rewarded-video bridge. Initializing preloads a video. Showing it reports
 * Begin, Finished and End to the game and then preloads the next one. A skipped video reports no
 * Finished. A failed preload leaves nothing to show, and initAppLovin initializes the SDK only
 * when the manifest has its key. The fake SDK and its skip switch are reset both before and after
 * every test, so the switches cannot leak into other tests.
 */
package com.brilano.zensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.brilano.GameHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ApplovinRewardedVideoTest extends GameHarness {
    @Before
    @After
    public void resetSdk() {
        AppLovinSdk.resetForTest();
        AppLovinIncentivizedInterstitial.setUserSkipsVideosForTest(false);
    }

    private static List<String> videoCalls() {
        List<String> out = new ArrayList<>();
        for (String c : calls()) {
            // Keeps only the rewarded-video callbacks from the game-call log.
            if (c.startsWith("OnRewardedVideo")) out.add(c);
        }
        return out;
    }

    @Test
    public void preloadedVideoShowsWithBeginFinishedEndAndPreloadsAgain() {
        ZenSDK.InitializeRewardedVideoSdk(activity);
        // The preload completes only when the main looper runs, so the video is not ready until
        // idle().
        assertFalse(ZenSDK.IsApplovinRewardedVideoReady());
        idle();
        assertTrue(ZenSDK.IsApplovinRewardedVideoReady());

        ZenSDK.ShowApplovinRewardedVideo();
        // Showing uses up the loaded video. Ready becomes true again only after the preload that
        // follows the show has run.
        assertFalse(ZenSDK.IsApplovinRewardedVideoReady());
        idle();
        assertEquals(Arrays.asList("OnRewardedVideoBegin()", "OnRewardedVideoFinished()", "OnRewardedVideoEnd()"),
                videoCalls());
        assertTrue(ZenSDK.IsApplovinRewardedVideoReady());

        AppLovinIncentivizedInterstitial.setUserSkipsVideosForTest(true); // closed before the end: no reward
        ZenSDK.ShowApplovinRewardedVideo();
        idle();
        assertEquals(Arrays.asList("OnRewardedVideoBegin()", "OnRewardedVideoFinished()", "OnRewardedVideoEnd()",
                "OnRewardedVideoBegin()", "OnRewardedVideoEnd()"), videoCalls());
    }

    @Test
    public void failedPreloadLeavesNothingToShow() {
        AppLovinSdk.setLoadsFailForTest(true);
        ZenSDK.InitializeRewardedVideoSdk(activity);
        idle();
        // A failed load never marks a video as ready.
        assertFalse(ZenSDK.IsApplovinRewardedVideoReady());
        ZenSDK.ShowApplovinRewardedVideo();
        idle();
        // Showing with nothing loaded sends no callbacks at all.
        assertTrue(videoCalls().isEmpty());
    }

    @Test
    public void initAppLovinOnlyWithTheManifestSdkKey() {
        android.os.Bundle metaData = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        String key = metaData.getString("applovin.sdk.key");
        // Removes the key from the package meta-data, which later tests share, and puts it back
        // further down.
        metaData.remove("applovin.sdk.key");
        ZenSDK.initAppLovin();
        assertFalse(AppLovinSdk.isInitializedForTest());

        metaData.putString("applovin.sdk.key", key);
        ZenSDK.initAppLovin();
        assertTrue(AppLovinSdk.isInitializedForTest());
    }
}
