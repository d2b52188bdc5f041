// Stand-in for the Parse SDK (com.parse): no backend is reached; setup, installation and analytics calls are logged
// and kept in one list that tests read through getTrackedCalls().
package com.parse;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Parse {
    static final String TAG = "Parse";
    private static final List<String> calls = new ArrayList<>();
    static String applicationId;

    public static void enableLocalDatastore(Context context) {
        record("enableLocalDatastore");
    }

    public static void initialize(Context context, String applicationId, String clientKey) {
        Parse.applicationId = applicationId;
        record("initialize applicationId=" + applicationId);
    }

    /** For tests: every call made so far, oldest first. */
    public static synchronized List<String> getTrackedCalls() {
        return new ArrayList<>(calls);
    }

    /** For tests: forgets the setup and the tracked calls. */
    public static synchronized void resetForTests() {
        calls.clear();
        applicationId = null;
        ParseInstallation.current = null;
    }

    static synchronized void record(String call) {
        Log.d(TAG, call);
        calls.add(call);
    }
}
