/*
 * Drives AdsManager through its static calls and checks the outcome in three places: the views
 * added under android.R.id.content, the test switches of the ad SDK classes, and each unit's
 * callback list from AdsManagerTest.cb. Every test starts with loads filling. Two tests change
 * globals, the choreographer's paused state and the process name, so the after hook puts both back
 * for later tests. The banner timings rest on idleFor, which advances the clock in fixed steps.
 */
package com.peltavo.newads;

import static com.peltavo.newads.AdsManagerTest.APP;
import static com.peltavo.newads.AdsManagerTest.cb;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinSdk;
import com.brilano.zensdk.ZenSDK;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.lang.reflect.Field;
import java.util.Map;

import net.brilano.GameHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;

/** Banners, the SDK set-up of SpecialSDKWrapper, lifecycle fan-out and canDoCreate. */
public class AdBannerAndSdkTest extends GameHarness {
    @Before
    public void fill() {
        AdsManagerTest.failLoads(false);
    }

    @After
    public void restore() {
        // Undoes the paused choreographer of the banner test and the ads process name of
        // canDoCreateOnlyOutsideTheAdsProcess.
        ShadowChoreographer.setPaused(false);
        ShadowApplication.setProcessName(activity.getPackageName());
    }

    /** The content child holding a view of the given type (itself or its first child), or null. */
    private View banner(Class<?> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View c = content.getChildAt(i);
            // A banner may be added directly or wrapped in a ViewGroup, and only a wrapper's first
            // child is checked. The content child is returned, so translation and alpha are read
            // on the view that sits in the content.
            if (type.isInstance(c) || c instanceof ViewGroup && type.isInstance(((ViewGroup) c).getChildAt(0))) return c;
        }
        return null;
    }

    @Test
    public void bannerJoinsTheContentBouncesInEachIntervalAndLeavesOnHide() throws Exception {
        ShadowChoreographer.setPaused(true); // animation frames follow the clock
        // The facebook banner is created, loaded and shown too, but it is never looked for in the
        // content, and its callback list stays empty at the end.
        for (String ch : asList("admob", "applovin", "facebook")) AdsManager.initAdBannerAdpter(ch, "ban-" + ch, APP);
        idle();
        AdsManager.showAdBannerAdpter("ban-admob"); // the game has not loaded it: refused
        idle();
        assertNull(banner(AdView.class));
        for (String ch : asList("admob", "applovin", "facebook")) AdsManager.loadAdBannerAdpter("ban-" + ch);
        idle();
        for (String ch : asList("admob", "applovin", "facebook")) AdsManager.showAdBannerAdpter("ban-" + ch);
        idle();
        View admob = banner(AdView.class), applovin = banner(AppLovinAdView.class);
        assertTrue(admob != null && applovin != null);
        // The bounce is timed in 120_000 ms intervals; the asserts after this wait catch the first
        // bounce while both banners are still left of their place and admob is not yet opaque.
        idleFor(120_000); // one interval after creation the bounce-in starts off the left edge
        assertTrue(admob.getTranslationX() < 0 && applovin.getTranslationX() < 0 && admob.getAlpha() < 1);
        // The loop runs 69 steps of 16 ms (t = 0, 16, ... 1088), which is 1_104 ms in all.
        for (int t = 0; t < 1_100; t += 16) idleFor(16); // frame by frame to the end of the bounce
        assertEquals(0f, admob.getTranslationX(), 0.5f);
        assertEquals(1f, applovin.getAlpha(), 0.01f);
        // 120_000 - 1_104 more brings the clock to exactly one interval after the first wait, when
        // the next bounce has begun.
        idleFor(120_000 - 1_104);
        assertTrue(admob.getTranslationX() < 0 && applovin.getTranslationX() < 0);
        AdsManager.hideBannerAdpter("ban-admob");
        AdsManager.hideBannerAdpter("ban-applovin");
        idle();
        // Hiding removes each banner from the content view.
        assertNull(admob.getParent());
        assertNull(applovin.getParent());
        for (int t = 0; t < 1_100; t += 16) idleFor(16);
        controller.pause().stop().destroy(); // the bounce ends with the activity
        idleFor(120_000 - 1_104);
        // This wait ends where another bounce would have moved the banners left, as in the asserts
        // before hiding; a translation of 0 shows none ran after the activity was destroyed.
        assertEquals(0f, admob.getTranslationX(), 0.5f);
        assertEquals(0f, applovin.getTranslationX(), 0.5f);
        // the banner loads once when created and again at the game's load
        assertEquals(asList("adDidLoaded", "adDidLoaded"), cb("ban-admob"));
        assertEquals(asList("adDidLoaded", "adDidLoaded"), cb("ban-applovin"));
        assertEquals(asList(), cb("ban-facebook"));
    }

    @Test
    public void eachSdkIsInitialisedOncePerProcessAdmobWithTheAppIdMuted() throws Exception {
        // The per-process flags map is private and static. Clearing it by reflection, together
        // with AppLovinSdk.resetForTest, makes both SDKs go through their first set-up in this
        // test, whatever ran earlier.
        Field flags = SpecialSDKWrapper.class.getDeclaredField("mInitExtraInfoFlag");
        flags.setAccessible(true);
        ((Map<?, ?>) flags.get(null)).clear(); // as in a fresh process
        AppLovinSdk.resetForTest();
        AdsManager.initAdChannelAdapter("admob", "sdk-int", "ca-app-pub-first~1");
        AdsManager.initAdRvAdapter("applovin", "sdk-rv", APP);
        idle();
        // MobileAds is initialised with the app id given to the first admob init and is muted, per
        // isSilentForTest.
        assertEquals("ca-app-pub-first~1", MobileAds.initializedAppIdForTest());
        assertTrue(MobileAds.isSilentForTest());
        assertTrue(AppLovinSdk.isInitializedForTest());
        // Only AppLovin's state is reset, not the flags map. So the final false shows the second
        // applovin unit skipped set-up, and the second admob app id is ignored in the same way.
        AppLovinSdk.resetForTest();
        AdsManager.initAdRvAdapter("admob", "sdk-rv2", "ca-app-pub-second~1");
        AdsManager.initAdBannerAdpter("applovin", "sdk-ban", APP);
        idle();
        assertEquals("ca-app-pub-first~1", MobileAds.initializedAppIdForTest());
        assertFalse(AppLovinSdk.isInitializedForTest());
    }

    @Test
    public void pauseResumeAndDestroyReachTheRewardedItems() throws Exception {
        AdsManager.initAdRvAdapter("admob", "life-rv", APP);
        AdsManager.loadAdRvAdapter("life-rv");
        idle();
        // A pause and resume between load and show leave the loaded video showable, as the first
        // four callbacks show.
        controller.pause().resume();
        AdsManager.showAdRvAdapter("life-rv");
        AdsManager.loadAdRvAdapter("life-rv"); // refused while showing
        idle();
        // This load, after the show has closed, is accepted and gives the fifth callback.
        AdsManager.loadAdRvAdapter("life-rv");
        idle();
        controller.pause().stop().destroy(); // the video ad is destroyed with the activity
        // After destroy this show fails; the expected list records it as adRvShowFailed 10001.
        AdsManager.showAdRvAdapter("life-rv");
        idle();
        AdsManager.resetAdRVStateAdapter(); // after a failed show the game resets and loads anew
        AdsManager.loadAdRvAdapter("life-rv");
        idle();
        assertEquals(asList("adRvDidLoaded", "adRvShowSucceed", "adRvCompleted", "adRvClose", "adRvDidLoaded",
                "adRvShowFailed 10001", "adRvDidLoaded"), cb("life-rv"));
    }

    @Test
    public void canDoCreateOnlyOutsideTheAdsProcess() {
        // The default process name is the package name, as restore sets it again; the same name
        // with ":ads" appended makes canDoCreate false.
        assertTrue(ZenSDK.canDoCreate(activity));
        ShadowApplication.setProcessName(activity.getPackageName() + ":ads");
        assertFalse(ZenSDK.canDoCreate(activity));
    }
}
