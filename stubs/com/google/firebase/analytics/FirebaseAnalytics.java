// Stand-in for Firebase Analytics (com.google.firebase.analytics): nothing is sent; each logged event is kept as
// "name {key=value, ...}" in a list that tests read through getTrackedCalls(). A name Firebase would refuse (not a
// letter then up to 39 letters, digits or underscores) is logged and dropped.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseAnalytics {
    private static final String TAG = "FA";
    private static final List<String> calls = new ArrayList<>();
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Reserved prefixes such as firebase_ pass here, though Firebase refuses them.
        if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_]{0,39}")) {
            Log.e(TAG, "Invalid event name, dropped: " + name);
            return;
        }
        Map<String, Object> values = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                values.put(key, params.get(key));
            }
        }
        record(name + " " + values);
    }

    /** For tests: every event logged so far, oldest first. */
    public static synchronized List<String> getTrackedCalls() {
        return new ArrayList<>(calls);
    }

    /** For tests: forgets the logged events. */
    public static synchronized void resetForTests() {
        calls.clear();
    }

    private static synchronized void record(String call) {
        Log.d(TAG, call);
        calls.add(call);
    }
}
