// Stand-in for Facebook Audience Network (com.facebook.ads.AudienceNetworkAds): init, the ads-process check, and the test switch that makes loads fail.
package com.facebook.ads;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AudienceNetworkAds {
    static boolean loadsFail;

    private AudienceNetworkAds() {}

    /** For tests: true makes every later load of this SDK fail with no fill. */
    public static void setLoadsFailForTest(boolean fail) { loadsFail = fail; }

    public static void initialize(Context context) {}

    /** Ads show in a process of their own: any process of the app other than its main one. */
    public static boolean isInAdsProcess(Context context) {
        return !context.getPackageName().equals(Application.getProcessName());
    }

    /** Delivers each step later on the main looper, in order. */
    static void post(Runnable... steps) {
        Handler h = new Handler(Looper.getMainLooper());
        for (Runnable r : steps) h.post(r);
    }
}
