/*
 * Writes debug-level Logcat lines; a null message prints as "null".
 */
package com.brilano.zensdk;

import android.util.Log;

public class ZenLog {
    public static void print(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
