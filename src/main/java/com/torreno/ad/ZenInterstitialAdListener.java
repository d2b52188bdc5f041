/*
 * Static bridge from Java ad events to native game handlers. Each public method captures its
 * arguments in a Runnable and hands it to ZenSDK.AsyncRunOnGLThread, then returns at once. The
 * matching private native method runs later on the GL thread, so the game always handles ad events
 * there, whichever thread raised them. Every method repeats the same pattern with a different
 * payload.
 */
package com.torreno.ad;

import com.brilano.zensdk.ZenSDK;

/**
 * Tells the game about interstitial tries, loads, failures, shows and clicks; each callback is
 * queued on the GL thread.
 */
public class ZenInterstitialAdListener {

    /**
     * Reports that a load attempt began for one unit of a channel.
     */
    public static void onTryLoadAd(final String channelName, final String unitId) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                OnTryLoadAd(channelName, unitId);
            }
        });
    }

    public static void onLoadAdSucceeded(final String channelName, final String unitId) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                OnLoadAdSucceeded(channelName, unitId);
            }
        });
    }

    /**
     * The error text is passed through unchanged.
     */
    public static void onLoadAdFailed(final String channelName, final String unitId, final String error) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                OnLoadAdFailed(channelName, unitId, error);
            }
        });
    }

    /**
     * Echoes the flag from the show request, so the game can match the result to its request.
     */
    public static void onShowAdSucceeded(final String channelName, final int flag, final String unitId, final String extraInfo) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                OnShowAdSucceeded(channelName, flag, unitId, extraInfo);
            }
        });
    }

    /**
     * A failed show carries only the channel and the flag, with no unit id.
     */
    public static void onShowAdFailed(final String channelName, final int flag) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                OnShowAdFailed(channelName, flag);
            }
        });
    }

    public static void onClickAd(final String channelName, final String unitId) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                OnClickAd(channelName, unitId);
            }
        });
    }

    /**
     * These are private, so game code reaches them only through the queued runnables above.
     */
    private static native void OnTryLoadAd(String channelName, String unitId);
    private static native void OnLoadAdSucceeded(String channelName, String unitId);
    private static native void OnLoadAdFailed(String channelName, String unitId, String error);
    private static native void OnShowAdSucceeded(String channelName, int flag, String unitId, String extraInfo);
    private static native void OnShowAdFailed(String channelName, int flag);
    private static native void OnClickAd(String channelName, String unitId);
}
