package com.torreno.ad;

import android.content.Context;

/**
 * Set-up calls ZenSDK and ZenAdChannelSlot make on a channel of interstitial units.
 */
public interface ZenInitInterstitialAdsProtocol {
    /**
     * Takes the int form; AD_CACHE_STRATEGY.valueOf maps 1 to one-by-one and anything else to
     * all-at-once.
     */
    void setInterstitialAdCacheStrategy(int strategy);

    void insertInterstitialController(Context context, String adUnitId, int delayToNextCache, int tryCacheTimes, int priority);

    /** Round count and interval (seconds) of the cache rounds, in that order. */
    void setInterstitialAdCacheConfigs(int cacheRoundNum, int cacheInterval);
}
