/*
 * Drives the ad manager singleton through the SDK's init calls and its own load and show methods,
 * then checks the native calls recorded by the harness, read through calls() and counted with
 * count(). Each test clears the singleton field by reflection and turns the MobileAds load-failure
 * switch off, so channels and failures do not leak between tests. idleFor lets the looper's clock
 * run on, which is how retry delays, cache rounds and ad ages are reached. Helpers build admob and
 * slot configs as JSON text.
 */
package com.brilano.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brilano.tracking.ITrackingProvider;
import com.brilano.tracking.ZenTrackingProviderBase;
import com.brilano.zensdk.ZenSDK;
import com.google.android.gms.ads.MobileAds;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import nativeside.NativeCalls;
import net.brilano.GameHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ZenAdManagerTest extends GameHarness {
    /**
     * Static so the anonymous tracker can add to it, and cleared before each test because a static
     * list outlives each test instance.
     */
    private static final List<String> events = new ArrayList<>();
    /**
     * Records only event names; it is registered only in the out-of-date test, which counts them.
     */
    private static final ITrackingProvider tracker = new ZenTrackingProviderBase() {
        @Override public void onEventCommon(String name, HashMap<String, String> map) { events.add(name); }
    };

    /** The game's process ends with its activity, so each test starts with a fresh manager. */
    @Before
    public void freshManager() throws Exception {
        // getDeclaredField throws NoSuchFieldException if the private field is renamed, and
        // set(null, null) works only because the field is static.
        Field f = ZenAdManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        // The switch is static on MobileAds, so a test that turned it on would otherwise leave
        // later loads failing.
        MobileAds.setLoadsFailForTest(false);
        events.clear();
    }

    /**
     * Turns the switch off again after each test so it cannot stay on for other test classes in
     * the same run.
     */
    @After
    public void loadsFillAgain() {
        MobileAds.setLoadsFailForTest(false);
    }

    private static ZenAdManager m() {
        return ZenAdManager.getInstance();
    }

    /**
     * Fills the other initAdmob arguments with fixed values: 0, the default unit "dflt", empty
     * JSON objects and an empty string array.
     */
    private static void admob(String unitsConfig, String cacheConfig, String... units) {
        ZenSDK.initAdmob(units, 0, unitsConfig, "dflt", "{}", new String[0], "{}", cacheConfig);
    }

    /**
     * Builds a slot config with an admob entry for the given placement ids, with params of
     * interval 5 and count 2, plus an aol_with_floors entry with site "site" and placement "x1";
     * extra is spliced inside the admob object, so ",\"cacheStrategy\":1" adds that key beside
     * androidParams.
     */
    private static String slot(String placements, String extra) {
        return "{\"admob\":{\"android\":{\"placementIds\":[" + placements + "]},\"androidParams\":[{\"interval\":5,\"count\":2}]"
                + extra + "},\"aol_with_floors\":{\"android\":{\"siteId\":\"site\",\"placementIds\":[\"x1\"]},\"androidParams\":[]}}";
    }

    /**
     * Counts exact matches only, so the same call with other arguments is not counted.
     */
    private static int count(String call) {
        return Collections.frequency(calls(), call);
    }

    @Test
    public void setUpRegistersEachChannelOnceAndCachesItsUnits() {
        // The middle unit id is empty; the four loaded ids checked below are a1, a2, nf and p1, so
        // it is expected not to load.
        admob("[{}, {}, {}]", "{}", "a1", "", "a2");
        ZenSDK.initAdmobNoFloor("nf", 7);
        ZenSDK.initAdChannelSlot("slotS", slot("\"p1\"", ""));
        // A second admob init with a units config that is not JSON must change nothing: admob
        // still registers once and no call names dup.
        admob("broken", "{}", "dup");
        m().loadAdInAllChannels();
        idle();
        assertEquals(1, count("OnRegisterAdChannel(admob, 100, false, false)"));
        assertTrue(calls().contains("OnRegisterAdChannel(admob_no_floor, 7, false, false)"));
        assertTrue(calls().contains("OnRegisterAdChannel(slotS, 10, false, true)"));
        // Slot units are reported under the slot name joined to the network name, so slotS's admob
        // placement p1 appears as slotS_admob.
        for (String c : new String[]{"admob, a1", "admob, a2", "admob_no_floor, nf", "slotS_admob, p1"}) {
            assertTrue(c, calls().contains("OnTryLoadAd(" + c + ")") && calls().contains("OnLoadAdSucceeded(" + c + ")"));
        }
        assertTrue(calls().contains("OnTryLoadAd(slotS_aol_with_floors, x1)"));
        assertFalse(calls().toString().contains("dup"));
        assertEquals(4, m().getLoadedAdUnitIds().length);
    }

    @Test
    public void failedUnitsRetryAfterTheirDelayUpToTheirTriesForEachRound() {
        MobileAds.setLoadsFailForTest(true);
        // r1 waits 5 s between tries and tries twice per round; r2 waits 1 s and gets the default
        // three tries; two rounds are allowed.
        admob("[{\"delayToNextCache\":5,\"tryCacheTimes\":2},{\"delayToNextCache\":1}]",
                "{\"cacheRoundNum\":2,\"cacheInterval\":100}", "r1", "r2");
        m().loadAdInAllChannels();
        idle();
        assertTrue(calls().contains("OnLoadAdFailed(admob, r1, ERROR_CODE_NO_FILL)"));
        // Six seconds cover r1's retry at 5 s and r2's two retries a second apart, so r1 reaches 2
        // tries and r2 reaches 3.
        idleFor(6_000);
        assertEquals(2, count("OnTryLoadAd(admob, r1)"));
        assertEquals(3, count("OnTryLoadAd(admob, r2)")); // tryCacheTimes missing: default 3
        // At 104 s in all r1 is still at two tries: the second round has not begun.
        idleFor(98_000);
        assertEquals(2, count("OnTryLoadAd(admob, r1)"));
        // Within the next hour the second round gives each unit its tries again, 2+2 for r1 and
        // 3+3 for r2, and no third round starts, matching cacheRoundNum 2.
        idleFor(3_600_000);
        assertEquals(4, count("OnTryLoadAd(admob, r1)"));
        assertEquals(6, count("OnTryLoadAd(admob, r2)"));
        // With both rounds spent, this call is expected to start one more try of r1.
        m().informChannelIfShowAdFailed(1);
        idle();
        assertEquals(5, count("OnTryLoadAd(admob, r1)"));
    }

    @Test
    public void emptyUnitListUsesTheDefaultUnitWithDefaultsWhenItsConfigIsBad() {
        MobileAds.setLoadsFailForTest(true);
        // No unit ids, so the default unit d1 is used, its config is not JSON, and only one round
        // is allowed.
        ZenSDK.initAdmob(new String[0], 0, "[]", "d1", "not json", new String[0], "{}", "{\"cacheRoundNum\":1}");
        m().loadAdInAllChannels();
        // One try in the first 29 s means the delay used between tries is longer than that.
        idleFor(29_000);
        assertEquals(1, count("OnTryLoadAd(admob, d1)"));
        // Three tries in all match the default try count within the single round.
        idleFor(3_600_000);
        assertEquals(3, count("OnTryLoadAd(admob, d1)"));
    }

    @Test
    public void strategyOneCachesOneUnitAtATimeAndOtherIntsCacheAll() {
        ZenSDK.initAdChannelSlot("slotA", slot("\"p1\",\"p2\"", ""));
        // The extra text puts cacheStrategy 1 inside slotB's admob entry; slotA has no strategy
        // key.
        ZenSDK.initAdChannelSlot("slotB", slot("\"q1\",\"q2\"", ",\"cacheStrategy\":1"));
        m().loadAdInAllChannels();
        idle();
        // Without strategy 1, the second placement is tried as well.
        assertTrue(calls().contains("OnTryLoadAd(slotA_admob, p2)"));
        assertTrue(calls().contains("OnLoadAdSucceeded(slotB_admob, q1)"));
        // With strategy 1 and q1 loaded, q2 is never tried.
        assertFalse(calls().toString().contains("q2"));
    }

    @Test
    public void slotKeepsTheChannelItIsGivenAndWithoutChannelsReportsNotReady() {
        ZenSDK.initAdChannelSlot("slotM", "{\"admob\":{\"android\":{\"placementIds\":[\"m1\"]},\"androidParams\":[]}}");
        ZenSDK.initAdChannelSlot("slotE", "{}");
        m().loadAdInAllChannels();
        idle();
        assertTrue(calls().contains("OnLoadAdSucceeded(slotM_admob, m1)"));
        m().getAdChannel("slotE").showAdWhenReady(4);
        idle();
        // Result 2 is the not-ready answer, given here because the slot has no channel to show
        // from.
        assertTrue(calls().contains("onAdFinished(slotE, 4, 2)"));
    }

    @Test
    public void showAdShowsTheFirstUnitAndClosingReportsAndCachesAgain() {
        admob("[]", "{}", "h1", "h2");
        m().loadAdInAllChannels();
        idle();
        // Once a unit has loaded, admob is the channel picked as ready.
        assertSame(m().getAdChannel("admob"), m().trySelectAdReadyChannel());
        m().getAdChannel("admob").showAd(5);
        idle();
        assertTrue(calls().contains("OnShowAdSucceeded(admob, 5, h1, null)"));
        assertTrue(calls().contains("onAdFinished(admob, 5, 0)"));
        // h1 loads a second time after the ad closes, while h2 is tried only once.
        assertEquals(2, count("OnLoadAdSucceeded(admob, h1)"));
        assertEquals(1, count("OnTryLoadAd(admob, h2)"));
    }

    private void showWhenReady(String ch, String unit, boolean canShow) {
        NativeCalls.setCanShowAdImmediately(canShow);
        // Asked before any load, so the channel must first report not ready and then act once the
        // unit loads.
        m().getAdChannel(ch).showAdWhenReady(4);
        idle();
        List<String> c = calls();
        int notReady = c.indexOf("onAdFinished(" + ch + ", 4, 2)");
        // indexOf finds the first match; the not-ready report must come before the first load
        // success, and a missing load success gives -1 and fails.
        assertTrue(notReady >= 0 && notReady < c.indexOf("OnLoadAdSucceeded(" + ch + ", " + unit + ")"));
        // When showing is allowed the unit shows and the result is 0; otherwise the show fails
        // with result 1.
        assertEquals(canShow, c.contains("OnShowAdSucceeded(" + ch + ", 4, " + unit + ", null)") && c.contains("onAdFinished(" + ch + ", 4, 0)"));
        assertEquals(!canShow, c.contains("OnShowAdFailed(" + ch + ", 4)") && c.contains("onAdFinished(" + ch + ", 4, 1)"));
    }

    @Test
    public void showWhenReadyShowsTheUnitOnceLoaded() {
        // No loadAdInAllChannels call: the load the helper waits for must come from
        // showAdWhenReady.
        admob("[]", "{}", "w1");
        showWhenReady("admob", "w1", true);
        ZenSDK.initAdmobNoFloor("n1", 3);
        showWhenReady("admob_no_floor", "n1", true);
    }

    @Test
    public void showWhenReadyReportsFailureWhenTheGameCannotShowNow() {
        admob("[]", "{}", "w2");
        showWhenReady("admob", "w2", false);
        // The unit stays loaded after the refused show.
        assertTrue(m().getAdChannel("admob").isAdReady());
        ZenSDK.initAdmobNoFloor("n2", 3);
        showWhenReady("admob_no_floor", "n2", false);
    }

    @Test
    public void showAdByEcpmsShowsAListedLoadedUnitElseReportsNotReady() {
        ZenSDK.initAdmobNoFloor("e2", 1);
        m().loadAdInAllChannels();
        idle();
        // Loads fail from here on, so e1 on admob never loads while e2 stays loaded.
        MobileAds.setLoadsFailForTest(true);
        admob("[]", "{}", "e1");
        m().loadAdInAllChannels();
        idle();
        // e1 is listed first but not loaded, so the loaded e2 is shown.
        m().showAdByEcpms(new String[]{"e1", "e2"}, 6);
        idle();
        assertTrue(calls().contains("OnShowAdSucceeded(admob_no_floor, 6, e2, null)"));
        assertTrue(calls().contains("onAdFinished(admob_no_floor, 6, 0)"));
        // e2 was used by the first show and any reload fails while the switch is on, so no listed
        // unit is ready.
        m().showAdByEcpms(new String[]{"e1", "e2"}, 7);
        idle();
        // With nothing to show, result 2 and the show failure are reported under the channel name
        // invalid.
        assertTrue(calls().contains("onAdFinished(invalid, 7, 2)"));
        assertTrue(calls().contains("OnShowAdFailed(invalid, 7)"));
    }

    @Test
    public void outOfDateAdsReloadAndTimesAreTrackedOnlyWhenAsked() {
        ZenSDK.AddTrackingProviders(Collections.singletonList(tracker));
        admob("[]", "{}", "o1");
        m().loadAdInAllChannels();
        idleFor(10_000);
        // o1 is 10 s old, under the 20 s limit, so it is kept and not reloaded.
        m().reloadAllOutOfDateAds(20);
        assertArrayEquals(new String[]{"o1"}, m().getLoadedAdUnitIds());
        // A 5 s limit is below its age, so it reloads, making two tries.
        m().reloadAllOutOfDateAds(5);
        idle();
        assertEquals(2, count("OnTryLoadAd(admob, o1)"));
        // No event yet: time metrics stay off until setReportTimeMatrics(true).
        assertTrue(events.isEmpty());
        m().setReportTimeMatrics(true);
        // Each pass ages o1 by 1.5 s and reloads it with a limit of 0.
        for (int i = 0; i < 100; i++) {
            idleFor(1_500);
            m().reloadAllOutOfDateAds(0);
        }
        idle();
        // 102 successes: the first load, the reload at 5 s and one for each of the 100 passes.
        assertEquals(102, count("OnLoadAdSucceeded(admob, o1)"));
        // Some reloads report a time event, but fewer than the hundred passes.
        assertTrue(events.toString(), events.size() > 0 && events.size() < 100);
    }

    @Test
    public void backPressOrientationAndLifecycleReachEveryChannel() {
        final List<String> seen = new ArrayList<>();
        for (String name : new String[]{"one", "two"}) {
            // Two channels registered directly, each recording the hooks it receives;
            // getChannelName gives the name passed in with _admob appended.
            m().registerAdChannel(new ZenAdChannelAdMob(name, false) {
                @Override public void onBackPressed() { seen.add(getChannelName() + " back"); }
                @Override public void onOrientationChanged() { seen.add(getChannelName() + " turn"); }
                @Override public void onPause() { seen.add(getChannelName() + " pause"); }
                @Override public void onStop() { seen.add(getChannelName() + " stop"); }
                @Override public void onDestroy() { seen.add(getChannelName() + " destroy"); }
            }, 0, false);
        }
        activity.onBackPressed();
        ZenSDK.onOrientationChanged();
        controller.pause().stop().destroy();
        // Sorted because the order in which channels are called is not asserted.
        Collections.sort(seen);
        assertEquals("[one_admob back, one_admob destroy, one_admob pause, one_admob stop, one_admob turn, "
                + "two_admob back, two_admob destroy, two_admob pause, two_admob stop, two_admob turn]", seen.toString());
    }
}
