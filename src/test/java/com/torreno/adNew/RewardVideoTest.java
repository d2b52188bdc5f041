/*
 * Tests ZenSDK's rewarded video path built from a JSON array of partner entries. Admob and
 * Facebook entries each become a unit that loads by itself, retries a failed load, may expire, and
 * reloads after a show; the show picks among ready units by priority. The manager is a static
 * singleton, cleared by reflection before each test, and the MobileAds and AudienceNetworkAds load
 * switches are set back to filling before and after each test. Results are read as OnRewardedVideo
 * strings in calls(), and the tests wait with idleFor to watch retries and expiry.
 */
package com.torreno.adNew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilano.zensdk.ZenSDK;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.brilano.GameHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RewardVideoTest extends GameHarness {
    @Before
    public void freshManager() throws Exception {
        // the manager is a static singleton: drop the channels earlier tests built
        Field instance = AdNewManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // With mInstance cleared, the next init builds a new manager instead of adding to the
        // units of earlier tests.
        instance.set(null, null);
        MobileAds.setLoadsFailForTest(false);
        AudienceNetworkAds.setLoadsFailForTest(false);
    }

    @After
    public void loadsFill() {
        MobileAds.setLoadsFailForTest(false);
        AudienceNetworkAds.setLoadsFailForTest(false);
    }

    /**
     * Every entry built here has delayToNextCache 2; the retry test's timings follow from it, with
     * a failed load tried again 2 seconds later.
     */
    private static String entry(String partner, String unit, int priority, int tryTimes) {
        return "{\"partner\":\"" + partner + "\",\"unitId\":\"" + unit + "\",\"delayToNextCache\":2,"
                + "\"tryCacheTimes\":" + tryTimes + ",\"priority\":" + priority + "}";
    }

    private static void init(String... entries) {
        ZenSDK.initNewRvAdManager("[" + String.join(",", entries) + "]");
    }

    /** Calls the game heard that name the unit (or carry no unit, like OnRewardedVideoEnd). */
    private static List<String> callsOf(String unit) {
        List<String> out = new ArrayList<>();
        for (String c : calls()) {
            // Requiring a comma or a closing parenthesis after the unit keeps "rv-retry" from
            // matching "rv-retry-f"; End() lines are kept for every unit because they name none.
            if (c.startsWith("OnRewardedVideo") && (c.contains(unit + ",") || c.contains(unit + ")") || c.endsWith("End()"))) {
                out.add(c);
            }
        }
        return out;
    }

    @Test
    public void initNewAdInitialisesMobileAdsOnce() {
        ZenSDK.initNewAd("{\"admobAppId\":\"ca-app-pub-rv~1\"}");
        ZenSDK.initNewAd("{\"admobAppId\":\"ca-app-pub-rv~2\"}");
        assertEquals("ca-app-pub-rv~1", MobileAds.initializedAppIdForTest());
    }

    @Test
    public void initBuildsAnItemPerAdmobAndFacebookEntryAndEachStartsLoading() {
        // Facebook loads fail while Admob loads fill. The Applovin entry and the Admob entry
        // without a priority give no call at all. The last number in LoadSucceeded is the entry's
        // priority, 2 for rv-init-a.
        AudienceNetworkAds.setLoadsFailForTest(true);
        init(entry("Admob", "rv-init-a", 2, 1),
                "{\"partner\":\"Facebook\",\"unitId\":\"rv-init-f\",\"delayToNextCache\":2,\"tryCacheTimes\":1,"
                        + "\"priority\":1,\"expireTime\":60}",
                entry("Applovin", "rv-init-l", 1, 1),
                "{\"partner\":\"Admob\",\"unitId\":\"rv-init-m\",\"delayToNextCache\":2,\"tryCacheTimes\":1}");
        idle();
        assertEquals(Arrays.asList("OnRewardedVideoTryLoad(admob, rv-init-a)",
                "OnRewardedVideoLoadSucceeded(admob, rv-init-a, 2)"), callsOf("rv-init-a"));
        assertEquals(Arrays.asList("OnRewardedVideoTryLoad(facebook, rv-init-f)",
                "OnRewardedVideoLoadFailed(facebook, rv-init-f)"), callsOf("rv-init-f"));
        assertTrue(callsOf("rv-init-l").isEmpty());
        assertTrue(callsOf("rv-init-m").isEmpty());
        // Ready because rv-init-a loaded, even though the Facebook unit failed.
        assertTrue(ZenSDK.isRewardVideoReady());
    }

    @Test
    public void loadThenShowPlaysTheVideoAndClosingReloads() {
        MobileAds.setLoadsFailForTest(true);
        init(entry("Admob", "rv-show", 3, 1));
        idle();
        // After the one failed try at init, the unit becomes ready only once the game calls
        // loadRewardVideo with loads filling.
        assertFalse(ZenSDK.isRewardVideoReady());

        MobileAds.setLoadsFailForTest(false);
        ZenSDK.loadRewardVideo();
        idle();
        assertTrue(ZenSDK.isRewardVideoReady());

        ZenSDK.showRewardVideo();
        idle();
        // After OnRewardedVideoEnd the unit loads again by itself, which gives the last two
        // entries and makes it ready again.
        assertEquals(Arrays.asList("OnRewardedVideoTryLoad(admob, rv-show)", "OnRewardedVideoLoadFailed(admob, rv-show)",
                "OnRewardedVideoTryLoad(admob, rv-show)", "OnRewardedVideoLoadSucceeded(admob, rv-show, 3)",
                "OnRewardedVideoBegin(admob, rv-show)", "OnRewardedVideoFinished(admob, rv-show)", "OnRewardedVideoEnd()",
                "OnRewardedVideoTryLoad(admob, rv-show)", "OnRewardedVideoLoadSucceeded(admob, rv-show, 3)"),
                callsOf("rv-show"));
        assertTrue(ZenSDK.isRewardVideoReady());
    }

    @Test
    public void failedLoadIsRetriedUntilTryCacheTimesThenShowCachesAgain() {
        MobileAds.setLoadsFailForTest(true);
        AudienceNetworkAds.setLoadsFailForTest(true);
        init(entry("Admob", "rv-retry", 1, 3), entry("Facebook", "rv-retry-f", 1, 3));
        idle();
        idleFor(1900);
        // At 1900 ms the Facebook unit has still tried only once; its retry comes at 2000 ms.
        assertEquals(1, Collections.frequency(callsOf("rv-retry-f"), "OnRewardedVideoTryLoad(facebook, rv-retry-f)"));
        idleFor(100);
        idleFor(2000);
        // Two retries 2000 ms apart make three tries. The final 10000 ms shows tryCacheTimes 3
        // stops them there: three tries and three failures for each unit.
        idleFor(10000);
        for (String unit : Arrays.asList("admob, rv-retry", "facebook, rv-retry-f")) {
            assertEquals(3, Collections.frequency(calls(), "OnRewardedVideoTryLoad(" + unit + ")"));
            assertEquals(3, Collections.frequency(calls(), "OnRewardedVideoLoadFailed(" + unit + ")"));
        }

        ZenSDK.showRewardVideo();
        idle();
        // A show with nothing ready plays nothing but starts another Admob try, its fourth.
        assertEquals(4, Collections.frequency(callsOf("rv-retry"), "OnRewardedVideoTryLoad(admob, rv-retry)"));
        assertFalse(calls().toString().contains("OnRewardedVideoBegin"));
    }

    @Test
    public void aLoadedUnitPastItsExpireTimeIsNotReadyAndLoadsAgain() {
        init(entry("Admob", "rv-exp-a", 1, 1).replace("}", ",\"expireTime\":60}"),
                entry("Facebook", "rv-exp-f", 1, 1).replace("}", ",\"expireTime\":60}"));
        idle();
        assertTrue(ZenSDK.isRewardVideoReady());
        // Both units carry expireTime 60; 61_000 ms later neither is ready, and within 100 ms more
        // each has loaded again, so each reports LoadSucceeded twice.
        idleFor(61_000);
        assertFalse(ZenSDK.isRewardVideoReady());
        idleFor(100);
        assertTrue(ZenSDK.isRewardVideoReady());
        for (String unit : Arrays.asList("admob, rv-exp-a", "facebook, rv-exp-f")) {
            assertEquals(2, Collections.frequency(calls(), "OnRewardedVideoLoadSucceeded(" + unit + ", 1)"));
        }
    }

    @Test
    public void showPicksTheLowestPriorityValueAndBreaksTiesAtRandom() {
        // rv-prio-a has priority 5 and the other two have 1. The lower value wins, so rv-prio-a
        // never begins and the 24 shows split between f and b. A random pick would give all 24 to
        // one unit with a chance of 2 in 2^24, so both being picked is expected.
        init(entry("Admob", "rv-prio-a", 5, 1), entry("Facebook", "rv-prio-f", 1, 1), entry("Admob", "rv-prio-b", 1, 1));
        idle();
        for (int i = 0; i < 24; i++) {
            ZenSDK.showRewardVideo();
            idle();
        }
        List<String> all = calls();
        int f = Collections.frequency(all, "OnRewardedVideoBegin(facebook, rv-prio-f)");
        int b = Collections.frequency(all, "OnRewardedVideoBegin(admob, rv-prio-b)");
        assertEquals(24, f + b);
        assertTrue(f > 0 && b > 0);
        assertFalse(all.contains("OnRewardedVideoBegin(admob, rv-prio-a)"));
    }
}
