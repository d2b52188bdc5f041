package com.zenjoy.libzensdkjs;

import android.app.Activity;

import com.brilano.zensdk.ZenLog;

/**
 * The system service the game's script side reaches: it holds the activity that hosts the game.
 */
public class JSZenSystemService {
    private static final String TAG = "JSZenSystemService";
    private static Activity m_activity = null;

    public static void init(Activity activity) {
        m_activity = activity;
        // activity must not be null: the log line would throw after the field is already set.
        ZenLog.print(TAG, "init with " + activity.getClass().getName());
    }
}
