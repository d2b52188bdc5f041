// Stand-in for the Facebook SDK (com.facebook.appevents.AppEventsLogger): app events are logged and kept in a list, nothing is sent.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * Records each event as JSON in one process-wide list and writes it to the log; nothing is sent,
 * unlike the Facebook SDK, which batches events and uploads them to its servers.
 */
public class AppEventsLogger {
    private static final List<JSONObject> events = new ArrayList<>();

    /** Events logged so far, each {"event":name[,"valueToSum":v][,"params":{...}]}. */
    public static List<JSONObject> loggedEvents() { return new ArrayList<>(events); }

    public static void resetForTests() { events.clear(); }

    public static AppEventsLogger newLogger(Context context) { return new AppEventsLogger(); }

    public static void activateApp(Context context) { record("fb_mobile_activate_app", null, null); }

    public static void deactivateApp(Context context) { record("fb_mobile_deactivate_app", null, null); }

    public void logEvent(String eventName) { record(eventName, null, null); }

    public void logEvent(String eventName, double valueToSum) { record(eventName, valueToSum, null); }

    public void logEvent(String eventName, Bundle parameters) { record(eventName, null, parameters); }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) { record(eventName, valueToSum, parameters); }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) { logPurchase(purchaseAmount, currency, null); }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle params = parameters == null ? new Bundle() : new Bundle(parameters);
        params.putString("fb_currency", currency.getCurrencyCode());
        record("fb_mobile_purchase", purchaseAmount.doubleValue(), params);
    }

    private static void record(String eventName, Double valueToSum, Bundle parameters) {
        try {
            JSONObject event = new JSONObject().put("event", eventName);
            if (valueToSum != null) event.put("valueToSum", valueToSum.doubleValue());
            if (parameters != null) {
                JSONObject params = new JSONObject();
                for (String key : parameters.keySet()) params.put(key, String.valueOf(parameters.get(key)));
                event.put("params", params);
            }
            events.add(event);
            Log.i("AppEventsLogger", "event " + event);
        } catch (JSONException e) {
            Log.e("AppEventsLogger", "event not kept: " + eventName, e);
        }
    }
}
