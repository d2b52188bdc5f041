// Stand-in for the Adjust SDK (com.adjust.sdk): nothing is sent; each call is logged and kept in a list that tests
// read through getTrackedCalls(). Events, resumes and pauses count only after onCreate got a valid config.
package com.adjust.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Adjust {
    static final String TAG = "Adjust";
    private static final List<String> calls = new ArrayList<>();
    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        if (config != null) {
            Log.e(TAG, "Adjust already initialized");
            return;
        }
        if (adjustConfig == null || !adjustConfig.isValid()) {
            Log.e(TAG, "AdjustConfig not initialized correctly");
            return;
        }
        config = adjustConfig;
        record("onCreate appToken=" + config.appToken + " environment=" + config.environment
                + " secretId=" + config.secretId);
    }

    public static void onResume() {
        if (started("onResume")) record("onResume");
    }

    public static void onPause() {
        if (started("onPause")) record("onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        if (!started("trackEvent")) return;
        if (event == null || event.eventToken == null || event.eventToken.isEmpty()) {
            Log.e(TAG, "Event not initialized correctly");
            return;
        }
        record("trackEvent " + event);
    }

    public static void appWillOpenUrl(Uri url, Context context) {
        if (url == null) {
            Log.w(TAG, "appWillOpenUrl: no url");
            return;
        }
        record("appWillOpenUrl " + url);
    }

    /** The device's Adjust id: made once after the SDK started and kept in the app's preferences. */
    public static String getAdid() {
        if (config == null) return null;
        SharedPreferences prefs = config.context.getApplicationContext()
                .getSharedPreferences("com.adjust.sdk.standin", Context.MODE_PRIVATE);
        String adid = prefs.getString("adid", null);
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("adid", adid).commit();
        }
        return adid;
    }

    /**
     * For tests: the attribution server answers a deferred deep link. It is posted to the main looper, handed to
     * the listener of the config Adjust started with, and opened (ACTION_VIEW in the app) when the listener answers
     * true. Returns false when Adjust has not started.
     */
    public static boolean deliverDeferredDeeplinkForTest(final Uri deeplink) {
        if (config == null) return false;
        final AdjustConfig started = config;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean open = started.deeplinkListener != null && started.deeplinkListener.launchReceivedDeeplink(deeplink);
                record("deferredDeeplink " + deeplink + " open=" + open);
                if (open) {
                    Context context = started.context;
                    context.startActivity(new Intent(Intent.ACTION_VIEW, deeplink)
                            .setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        });
        return true;
    }

    /** For tests: everything tracked so far, oldest first. */
    public static synchronized List<String> getTrackedCalls() {
        return new ArrayList<>(calls);
    }

    /** For tests: forgets the started config and the tracked calls. */
    public static synchronized void resetForTests() {
        calls.clear();
        config = null;
    }

    private static boolean started(String call) {
        if (config == null) Log.e(TAG, call + ": Adjust not initialized, call dropped");
        return config != null;
    }

    private static synchronized void record(String call) {
        Log.d(TAG, call);
        calls.add(call);
    }
}
