/*
 * Each public method builds a string map of its values and passes it to report(), which checks the
 * ZenAdManager switch, logs the event and sends it to ZenTrackingManager. Only a load success also
 * notifies the game's listener.
 */
package com.brilano.ad;

import com.torreno.ad.ZenInterstitialAdListener;
import com.brilano.tracking.ZenTrackingManager;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;

/**
 * Shared steps of the interstitial channels: tells the game of a load, and reports load time, ad
 * age at show and out-of-date reloads (all in milliseconds) as tracking events when
 * ZenAdManager.shouldReportTimeMatrics() says so.
 */
public class ZenAdUtils {
    private static final String TAG = "ZenAdUtils";

    public static void doOnLoadAdSucceeded(String channelName, String unitId, int loadTime) {
        // The game is told of the load before, and independently of, the report switch below.
        ZenInterstitialAdListener.onLoadAdSucceeded(channelName, unitId);

        HashMap<String, String> params = new HashMap<>();
        params.put("channel", channelName);
        params.put("unitId", unitId);
        params.put("loadTime", String.valueOf(loadTime));
        report("ad_load_time", params);
    }

    public static void doOnShowAd(String unitId, int adAge) {
        HashMap<String, String> params = new HashMap<>();
        params.put("unitId", unitId);
        params.put("adAge", String.valueOf(adAge));
        // Unlike the other two events, the show event carries no channel name.
        report("ad_age_at_show", params);
    }

    public static void onReloadOutOfDateAds(String channelName, String unitId, int adAge) {
        HashMap<String, String> params = new HashMap<>();
        params.put("channel", channelName);
        params.put("unitId", unitId);
        params.put("adAge", String.valueOf(adAge));
        report("ad_out_of_date_reload", params);
    }

    private static void report(String eventName, HashMap<String, String> params) {
        // Read on every event, so a change to the switch affects the next report.
        if (!ZenAdManager.getInstance().shouldReportTimeMatrics())
            return;

        ZenLog.print(TAG, "report " + eventName + " " + params);
        ZenTrackingManager.getInstance().onEventCommon(eventName, params);
    }
}
