/*
 * Defines the contract every ad channel meets for ZenAdManager: readiness and loaded-unit queries,
 * interstitial, banner and cross-promote show calls, loading and reloading, and show-failed and
 * lifecycle notices. Notify_OnAdFinished is the shared path for reporting an ad's outcome to
 * native code.
 */
package com.brilano.ad;

import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenSDK;

import java.util.HashMap;

public abstract class ZenSDKAdChannel {
    /**
     * Posts the report to the GL thread and returns before native code sees it. The parameters are
     * final so the anonymous Runnable can capture them, and the result enum reaches native code as
     * its int value().
     */
    public static void Notify_OnAdFinished(final String channelName, final int flag, final ZEN_AD_SHOW_RESULTS result) {
        Runnable runnable = new Runnable() {
            public void run() {
                onAdFinished(channelName, flag, result.value());
            }
        };

        ZenSDK.AsyncRunOnGLThread(runnable);
    }

    public abstract String getChannelName();

    public abstract String getInvalidAdUnitId();

    public abstract int[] queryBannerAdStateByChannel();
    public abstract boolean isAdReady();
    public abstract boolean isBannerAdReady();
    public abstract boolean isCrossPromoteSupported();

    public abstract void showAd(int show_type_flag);
    public abstract void showAdWhenReady(int show_type_flag);
    public abstract void showCrossPromoteAd(int show_type_flag);

    public abstract void showBannerAd(boolean showWhenReady, boolean doFade);
    public abstract void hideBannerAd();
    public abstract void setBannerAnimationInterval(int dt);
    public abstract void setBannerPosition(int bannerPosition);

    public abstract void loadAd();
    public abstract void reloadAd();
    public abstract void reloadOutOfDateAds(int maxSeconds);

    public abstract void onOrientationChanged();
    /**
     * Lifecycle hooks do nothing by default, so a channel overrides only those it needs;
     * ZenAdManager forwards each event to every channel.
     */
    public void onStart(){}
    public void onResume(){}
    public void onPause(){}
    public void onStop(){}
    public void onDestroy(){}
    public void onBackPressed(){}
    public abstract void onShowAdFailed(int flag);
    public abstract void onShowAdFailed(String channelName, int flag);

    /**
     * Maps each loaded unit id to the object that can show it; ZenAdManager merges these maps
     * across channels when choosing what to show.
     */
    public abstract HashMap<String,ZenShowAdProtocal> getLoadedAdUnits();


    private static native void onAdFinished(String channelName, int flag, int result);
}
