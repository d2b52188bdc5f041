/*
 * Drives interstitial and rewarded units through AdsManager's static init, load, show and reset
 * calls and checks, in order, the callbacks each unit sends to the game. The ad SDK classes expose
 * test switches for failing loads, simulated taps and expired ads. failLoads sets all of them at
 * once, and the before and after hooks return them to filling. cb picks one unit's CallbackEntry
 * messages out of calls(). Each test uses its own unit ids, since units of earlier tests stay
 * registered.
 */
package com.peltavo.newads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import net.brilano.GameHarness;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Interstitial and rewarded video units as the game drives them through AdsManager's *Adapter calls. */
public class AdsManagerTest extends GameHarness {
    /**
     * Given as the app id to the init calls here and in AdBannerAndSdkTest, which imports it.
     */
    static final String APP = "ca-app-pub-newads~1";

    @Before
    public void fillAndForgetEarlierUnits() {
        failLoads(false);
        AdsManager.resetAdState(); // items of earlier tests stay registered; none may be ready
    }

    @After
    public void fillAgain() {
        failLoads(false);
    }

    /**
     * Sets the failure switch on all three SDKs but always turns taps and expiry off, so a test
     * that needs either must switch it on after calling this.
     */
    static void failLoads(boolean fail) {
        MobileAds.setLoadsFailForTest(fail);
        MobileAds.setUserTapsForTest(false);
        MobileAds.setLoadedAdsExpireForTest(false);
        AudienceNetworkAds.setLoadsFailForTest(fail);
        AppLovinSdk.setLoadsFailForTest(fail);
    }

    /** The game's CallbackEntry messages for one unit, as "callbackName extraInfo". */
    static List<String> cb(String unit) throws Exception {
        List<String> out = new ArrayList<>();
        for (String c : calls()) {
            if (!c.startsWith("CallbackEntry(")) continue;
            // 14 is the length of "CallbackEntry("; cutting that and the final closing parenthesis
            // leaves the JSON argument.
            JSONObject o = new JSONObject(c.substring(14, c.length() - 1));
            // optString gives an empty string when extraInfo is absent, and trim then drops the
            // trailing space, so a bare name such as adClose compares equal.
            if (o.getString("unitId").equals(unit)) out.add((o.getString("callbackName") + " " + o.optString("extraInfo")).trim());
        }
        return out;
    }

    @Test
    public void interstitialLoadsShowsAndClosesForEachChannel() throws Exception {
        // Taps are switched on only on MobileAds, so admob alone reports adClick; the other
        // channels' lists have none.
        MobileAds.setUserTapsForTest(true);
        // unknownnet is a channel AdsManager does not serve: init, load and show give no callback
        // for it.
        for (String ch : asList("admob", "facebook", "applovin", "unknownnet")) {
            AdsManager.initAdChannelAdapter(ch, "int-" + ch, APP);
            idle();
            AdsManager.loadAdAdapter("int-" + ch);
            idle();
            AdsManager.showAdAdapter("int-" + ch);
            idle();
        }
        assertEquals(asList("adDidLoaded", "adShowSucceed", "adClick", "adClose"), cb("int-admob"));
        // the Audience Network reports the display and then the impression: one show is told once
        assertEquals(asList("adDidLoaded", "adShowSucceed", "adClose"), cb("int-facebook"));
        assertEquals(asList("adDidLoaded", "adShowSucceed", "adClose"), cb("int-applovin"));
        assertEquals(asList(), cb("int-unknownnet"));
    }

    @Test
    public void rewardedVideoPlaysToTheEndForEachChannel() throws Exception {
        for (String ch : asList("admob", "facebook", "applovin")) {
            AdsManager.initAdRvAdapter(ch, "rv-" + ch, APP);
            AdsManager.loadAdRvAdapter("rv-" + ch);
            idle();
            AdsManager.showAdRvAdapter("rv-" + ch);
            idle();
            assertEquals(asList("adRvDidLoaded", "adRvShowSucceed", "adRvCompleted", "adRvClose"), cb("rv-" + ch));
        }
    }

    @Test
    public void unknownUnitShowsAReadyInterstitial() throws Exception {
        // An unregistered id makes show fall back to a ready interstitial. It can only be
        // any-ready, because the before hook leaves every earlier unit not ready.
        AdsManager.initAdChannelAdapter("admob", "any-ready", APP);
        AdsManager.loadAdAdapter("any-ready");
        idle();
        AdsManager.showAdAdapter("no-such-unit");
        idle();
        assertEquals(asList("adDidLoaded", "adShowSucceed", "adClose"), cb("any-ready"));
    }

    @Test
    public void loadOnlyFromInitialShowOnlyWhenReadyAndAgainAfterClose() throws Exception {
        AdsManager.initAdChannelAdapter("admob", "rules", APP);
        AdsManager.showAdAdapter("rules");          // nothing loaded: refused
        AdsManager.loadAdAdapter("rules");
        AdsManager.loadAdAdapter("rules");          // still loading: no second request
        idle();
        AdsManager.loadAdAdapter("rules");          // ready: no new request
        AdsManager.showAdAdapter("rules");
        AdsManager.showAdAdapter("rules");          // showing: refused
        idle();
        // The refused shows and the extra loads add nothing: one load, one show, one close.
        assertEquals(asList("adDidLoaded", "adShowSucceed", "adClose"), cb("rules"));
        AdsManager.loadAdAdapter("rules");          // closed: initial again
        idle();
        AdsManager.showAdAdapter("rules");
        idle();
        assertEquals(asList("adDidLoaded", "adShowSucceed", "adClose", "adDidLoaded", "adShowSucceed", "adClose"), cb("rules"));
    }

    @Test
    public void failedLoadIsReportedAndTheUnitMayLoadAgain() throws Exception {
        AdsManager.initAdChannelAdapter("admob", "fail-int", APP);
        AdsManager.initAdRvAdapter("facebook", "fail-fb", APP);
        AdsManager.initAdRvAdapter("applovin", "fail-al", APP);
        // Failure is switched on after init, so only the loads fail; each SDK puts its own error
        // text in the extra info.
        failLoads(true);
        AdsManager.loadAdAdapter("fail-int");
        AdsManager.loadAdRvAdapter("fail-fb");
        AdsManager.loadAdRvAdapter("fail-al");
        idle();
        // Shows of units whose load failed are refused without a callback; the lists have nothing
        // between the failure and the next load.
        AdsManager.showAdAdapter("fail-int");
        AdsManager.showAdRvAdapter("fail-fb");
        idle();
        failLoads(false);
        // Loading again after a failure is accepted and gives the second entry of each list.
        AdsManager.loadAdAdapter("fail-int");
        AdsManager.loadAdRvAdapter("fail-fb");
        AdsManager.loadAdRvAdapter("fail-al");
        idle();
        assertEquals(asList("adLoadFailed ERROR_CODE_NO_FILL", "adDidLoaded"), cb("fail-int"));
        assertEquals(asList("adRvLoadFailed No fill", "adRvDidLoaded"), cb("fail-fb"));
        assertEquals(asList("adRvLoadFailed NO_FILL", "adRvDidLoaded"), cb("fail-al"));
    }

    @Test
    public void failedShowIsReportedAndTheUnitMayLoadAgain() throws Exception {
        AdsManager.initAdChannelAdapter("admob", "expired-int", APP);
        AdsManager.initAdRvAdapter("admob", "expired-rv", APP);
        AdsManager.loadAdAdapter("expired-int");
        AdsManager.loadAdRvAdapter("expired-rv");
        idle();
        // Expiry is switched on after the loads, so the ads are ready but their show fails,
        // reported with 10001 in the extra info; each unit then accepts a new load.
        MobileAds.setLoadedAdsExpireForTest(true);
        AdsManager.showAdAdapter("expired-int");
        AdsManager.showAdRvAdapter("expired-rv");
        idle();
        MobileAds.setLoadedAdsExpireForTest(false);
        AdsManager.loadAdAdapter("expired-int");
        AdsManager.loadAdRvAdapter("expired-rv");
        idle();
        assertEquals(asList("adDidLoaded", "adShowFailed 10001", "adDidLoaded"), cb("expired-int"));
        assertEquals(asList("adRvDidLoaded", "adRvShowFailed 10001", "adRvDidLoaded"), cb("expired-rv"));
    }

    @Test
    public void resetMakesReadyUnitsInitialAndReloadReusesTheUnshownAd() throws Exception {
        AdsManager.initAdChannelAdapter("facebook", "reset-int", APP);
        AdsManager.initAdRvAdapter("admob", "reset-rv", APP);
        AdsManager.loadAdAdapter("reset-int");
        AdsManager.loadAdRvAdapter("reset-rv");
        idle();
        // Both resets take the loaded units out of ready, so the shows just after are refused and
        // add no callback.
        AdsManager.resetAdStateAdapter();
        AdsManager.resetAdRVStateAdapter();
        AdsManager.showAdAdapter("reset-int");     // no longer ready: refused
        AdsManager.showAdRvAdapter("reset-rv");
        idle();
        assertEquals(asList("adDidLoaded"), cb("reset-int"));
        assertEquals(asList("adRvDidLoaded"), cb("reset-rv"));
        // Each load reports a second DidLoaded, and the shows follow with no idle() in between yet
        // still succeed.
        AdsManager.loadAdAdapter("reset-int");
        AdsManager.loadAdRvAdapter("reset-rv");
        AdsManager.showAdAdapter("reset-int");
        AdsManager.showAdRvAdapter("reset-rv");
        idle();
        assertEquals(asList("adDidLoaded", "adDidLoaded", "adShowSucceed", "adClose"), cb("reset-int"));
        assertEquals(asList("adRvDidLoaded", "adRvDidLoaded", "adRvShowSucceed", "adRvCompleted", "adRvClose"), cb("reset-rv"));
    }
}
