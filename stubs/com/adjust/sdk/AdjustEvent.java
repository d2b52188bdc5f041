// Stand-in for the Adjust SDK (com.adjust.sdk): one event with its token, callback parameters and revenue.
package com.adjust.sdk;

import android.util.Log;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class AdjustEvent {
    final String eventToken;
    private final Map<String, String> callbackParameters = new TreeMap<>();
    private Double revenue;
    private String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    /** A parameter with an empty key or value is logged and left out, as Adjust does. */
    public void addCallbackParameter(String key, String value) {
        if (key == null || key.isEmpty() || value == null || value.isEmpty()) {
            Log.e(Adjust.TAG, "Callback parameter key or value is empty, dropped: " + key);
            return;
        }
        callbackParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    @Override
    public String toString() {
        String text = "token=" + eventToken + " params=" + callbackParameters;
        return revenue == null ? text : text + String.format(Locale.US, " revenue=%.2f %s", revenue, currency);
    }
}
