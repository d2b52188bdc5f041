/*
 * Relays reward-video events from the ad channels to native code. Each public callback wraps its
 * arguments in a Runnable and passes it to ZenSDK.AsyncRunOnGLThread, and that Runnable calls the
 * matching private native method. The public methods return once the Runnable is handed over; the
 * native method runs when ZenSDK executes it.
 */
package com.torreno.adNew;

import com.brilano.zensdk.ZenSDK;

public class ZenRvAdListener {

    /**
     * The parameters are final so the anonymous Runnable can capture them, and it holds the values
     * passed at call time.
     */
    public static void callbackRvFinished(final String channelName, final String unitId) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                OnRewardedVideoFinished(channelName, unitId);
            }
        });
    }

    public static void callbackRvFinishedWithoutFulView() {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                OnRewardedVideoFinishedWithoutFulView();
            }
        });
    }

    public static void callbackRvBegin(final String channelName, final String unitId) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                OnRewardedVideoBegin(channelName, unitId);
            }
        });
    }

    public static void callbackRvEnd() {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                OnRewardedVideoEnd();
            }
        });
    }

    public static void callbackRvTryLoad(final String channelName, final String unitId) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                OnRewardedVideoTryLoad(channelName, unitId);
            }
        });
    }

    public static void callbackRvLoadFailed(final String channelName, final String unitId) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                OnRewardedVideoLoadFailed(channelName, unitId);
            }
        });
    }

    /**
     * Unlike the other callbacks, this one also carries the item's priority, as read by
     * AdRvChannelBase.onRewardedVideoLoaded.
     */
    public static void callbackRvLoadSucceeded(final String channelName, final String unitId, final int priority) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                OnRewardedVideoLoadSucceeded(channelName, unitId, priority);
            }
        });
    }

    public static void callbackRvClicked(final String channelName, final String unitId) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                OnRewardedVideoClicked(channelName, unitId);
            }
        });
    }

    /**
     * These methods have no Java body and are resolved through JNI to a loaded native library.
     * Calling one before that library is loaded throws UnsatisfiedLinkError inside the posted
     * Runnable.
     */
    private static native void OnRewardedVideoFinished(String channelName, String unitId);
    private static native void OnRewardedVideoFinishedWithoutFulView();
    private static native void OnRewardedVideoBegin(String channelName, String unitId);
    private static native void OnRewardedVideoEnd();
    private static native void OnRewardedVideoTryLoad(String channelName, String unitId);
    private static native void OnRewardedVideoLoadFailed(String channelName, String unitId);
    private static native void OnRewardedVideoLoadSucceeded(String channelName, String unitId, int priority);
    private static native void OnRewardedVideoClicked(String channelName, String unitId);
}
