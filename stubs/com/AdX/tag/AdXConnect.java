// Stand-in for the AdX tracking SDK (com.AdX.tag): nothing is sent; the connect and each event are logged and kept
// in a list that tests read through getTrackedCalls(). An event before the connect instance exists is dropped.
package com.AdX.tag;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdXConnect {
    private static final String TAG = "AdX";
    private static final List<String> calls = new ArrayList<>();
    private static boolean connected;

    public static synchronized void getAdXConnectInstance(Context context, boolean isDebug, int mode) {
        connected = true;
        record("connect debug=" + isDebug + " mode=" + mode);
    }

    public static synchronized void getAdXConnectEventInstance(Activity activity, String event, String data, String extra) {
        if (!connected) {
            Log.e(TAG, "No AdX connect instance, event dropped: " + event);
            return;
        }
        record("event " + event + " data=" + data + " extra=" + extra);
    }

    /** For tests: every call made so far, oldest first. */
    public static synchronized List<String> getTrackedCalls() {
        return new ArrayList<>(calls);
    }

    /** For tests: forgets the connect instance and the tracked calls. */
    public static synchronized void resetForTests() {
        calls.clear();
        connected = false;
    }

    private static void record(String call) {
        Log.d(TAG, call);
        calls.add(call);
    }
}
