// Stand-in for AppLovin (com.applovin.sdk.AppLovinSdk): the SDK instance, its settings and ad service; a load fills (adReceived posted) unless setLoadsFailForTest(true).
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdk {
    private static AppLovinSdk instance;
    private static boolean loadsFail;
    private static boolean initialized;
    private final Settings settings = new Settings();
    private final AdService adService = new AdService();

    private AppLovinSdk() {}

    /** For tests: true makes every later load of this SDK fail with NO_FILL. */
    public static void setLoadsFailForTest(boolean fail) { loadsFail = fail; }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    /** For tests: whether initializeSdk was called since the last reset. */
    public static boolean isInitializedForTest() { return initialized; }

    /** For tests: loads fill again and the SDK counts as not initialized. */
    public static void resetForTest() { loadsFail = false; initialized = false; }

    public static void initializeSdk(Context context) { getInstance(context); initialized = true; }

    public Settings getSettings() { return settings; }
    public AdService getAdService() { return adService; }

    public static final class Settings {
        public void setVerboseLogging(boolean on) {} // the stand-in logs nothing of its own
    }

    public static final class AdService {
        /**
         * The zone id is ignored here; AppLovin picks the ad by zone.
         */
        public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
            boolean fail = loadsFail;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (fail) listener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL);
                else listener.adReceived(new AppLovinAd() {});
            });
        }
    }
}
