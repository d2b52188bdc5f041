/*
 * Contract for one interstitial unit: state checks, cache and show calls, retry counters, identity
 * and expiry reload. Through ZenShowAdProtocal it also has doShowAd.
 */
package com.torreno.ad;

/**
 * One interstitial ad unit as InterstitialViewManager drives it.
 */
public interface InterstitialViewController extends ZenShowAdProtocal {
    boolean isInStateInitial();
    boolean isInStateLoading();
    boolean isReady();
    void reset();

    void cacheInterstitialImpl();
    void cacheInterstitial();
    void showImpl();
    void showInterstitial(int flag);

    int getDelayToNextCache();
    int getTryCacheTimes();
    int getCurrentTryCacheTimes();
    void increaseCurrentTryCacheTimes();
    void resetCurrentTryCacheTimes();

    String getAdUnitId();
    String getAdChannelName();

    void reloadOutOfDateAds(int maxAge);
}
