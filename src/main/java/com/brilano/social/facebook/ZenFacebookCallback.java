package com.brilano.social.facebook;

import com.brilano.zensdk.ZenSDK;

/**
 * Hands Facebook results to the game; each one is queued on the GL thread, so the call returns
 * before the native handler runs.
 */
public class ZenFacebookCallback {

    /**
     * Safe to call from any thread: code and message are captured now and handed to native code
     * later on the GL thread.
     */
    public static void onActionResult(final int code, final String message) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeOnActionResult(code, message);
            }
        });
    }

    public static void onShareResult(final int code, final String message) {
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeOnShareResult(code, message);
            }
        });
    }

    /** callbackId is the id the game passed with the Graph request (Param4 of api). */
    public static void onGraphResult(final int code, final String message, final int callbackId) {
        // callbackId goes back unchanged so the game can match this result to its own request.
        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                NativeOnGraphResult(code, message, callbackId);
            }
        });
    }

    /**
     * These names and signatures must match the native side, or the call fails with
     * UnsatisfiedLinkError.
     */
    private static native void NativeOnActionResult(int code, String message);
    private static native void NativeOnShareResult(int code, String message);
    private static native void NativeOnGraphResult(int code, String message, int callbackId);
}
