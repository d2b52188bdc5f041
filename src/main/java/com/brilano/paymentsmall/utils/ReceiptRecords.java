package com.brilano.paymentsmall.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A channel's receipt store: the app's private preferences under the channel's own name.
 */
public class ReceiptRecords {
    private final SharedPreferences m_prefs;

    public ReceiptRecords(Context context, String name) {
        // MODE_PRIVATE keeps the file to this app. A separate name per channel keeps each
        // channel's receipts apart.
        m_prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
