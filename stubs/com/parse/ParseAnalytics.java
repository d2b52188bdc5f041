// Stand-in for the Parse SDK (com.parse): app-open analytics, logged and kept with the push payload that opened
// the app (null when none).
package com.parse;

import android.content.Intent;

public class ParseAnalytics {
    public static void trackAppOpened(Intent intent) {
        Parse.record("trackAppOpened " + pushData(intent));
    }

    public static void trackAppOpenedInBackground(Intent intent) {
        Parse.record("trackAppOpenedInBackground " + pushData(intent));
    }

    private static String pushData(Intent intent) {
        return intent == null ? null : intent.getStringExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA);
    }
}
