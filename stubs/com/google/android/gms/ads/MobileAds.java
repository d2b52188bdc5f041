// Stand-in for Google Mobile Ads (com.google.android.gms.ads.MobileAds): init and volume calls, the rewarded video ad, and the test switches that make loads fail or loaded ads expire.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {
    static final int NO_FILL = 3; // the SDK's ERROR_CODE_NO_FILL
    static boolean loadsFail;
    static boolean userTaps;
    static boolean loadedAdsExpire;
    private static String initializedAppId;
    private static boolean appMuted;
    private static float appVolume = 1f;

    private MobileAds() {}

    /** For tests: true makes every later load of this SDK fail with no fill. */
    public static void setLoadsFailForTest(boolean fail) { loadsFail = fail; }

    /** For tests: true lets every loaded ad of this SDK expire, so it is no longer loaded, until set back to false. */
    public static void setLoadedAdsExpireForTest(boolean expire) { loadedAdsExpire = expire; }

    /** For tests: true makes the user tap each later shown interstitial, leaving the app, before closing it. */
    public static void setUserTapsForTest(boolean tap) { userTaps = tap; }

    /** For tests: the app id of the latest initialize, null before any. */
    public static String initializedAppIdForTest() { return initializedAppId; }

    /**
     * Only the app id is kept here; unlike the SDK, no setup starts.
     */
    public static void initialize(Context context, String appId) { initializedAppId = appId; }
    /** For tests: whether ads play silent (app muted or volume 0). */
    public static boolean isSilentForTest() { return appMuted || appVolume == 0f; }

    public static void setAppMuted(boolean muted) { appMuted = muted; }
    public static void setAppVolume(float volume) { appVolume = volume; }

    /**
     * A new ad comes back on each call, unlike the SDK, which hands out one shared instance.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) { return new Rewarded(); }

    /** Delivers each step later on the main looper, in order. */
    static void post(Runnable... steps) {
        Handler h = new Handler(Looper.getMainLooper());
        for (Runnable r : steps) h.post(r);
    }

    private static final class Rewarded implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private boolean loaded;

        public void setRewardedVideoAdListener(RewardedVideoAdListener l) { listener = l; }
        public boolean isLoaded() { return loaded && !loadedAdsExpire; }

        public void loadAd(String unitId, AdRequest request) {
            boolean fail = loadsFail;
            post(() -> {
                loaded = !fail;
                if (listener == null) return;
                if (fail) listener.onRewardedVideoAdFailedToLoad(NO_FILL); else listener.onRewardedVideoAdLoaded();
            });
        }

        /** Plays a loaded ad to the end: opened, started, rewarded, completed, then closed by the user. */
        public void show() {
            if (!isLoaded()) return;
            loaded = false;
            RewardItem reward = new RewardItem() {
                public String getType() { return "reward"; }
                public int getAmount() { return 1; }
            };
            post(() -> { if (listener != null) listener.onRewardedVideoAdOpened(); },
                    () -> { if (listener != null) listener.onRewardedVideoStarted(); },
                    () -> { if (listener != null) listener.onRewarded(reward); },
                    () -> { if (listener != null) listener.onRewardedVideoCompleted(); },
                    () -> { if (listener != null) listener.onRewardedVideoAdClosed(); });
        }

        public void resume(Context context) {}
        public void pause(Context context) {}
        public void destroy(Context context) { listener = null; loaded = false; }
    }
}
