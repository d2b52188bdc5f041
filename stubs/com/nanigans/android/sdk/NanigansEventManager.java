// Stand-in for the Nanigans SDK (com.nanigans.android.sdk): nothing is sent; each call is logged and kept in a list
// that tests read through getTrackedCalls(). Launches, events and purchases count only after onApplicationCreate.
package com.nanigans.android.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NanigansEventManager {
    public enum TYPE { USER }

    private static final String TAG = "Nanigans";
    private static final List<String> calls = new ArrayList<>();
    private static NanigansEventManager instance;
    private boolean created;
    private String userId;

    public static synchronized NanigansEventManager getInstance() {
        if (instance == null) {
            instance = new NanigansEventManager();
        }
        return instance;
    }

    public synchronized void onApplicationCreate(Context context, String fbAppId, int nanAppId) {
        created = true;
        record("onApplicationCreate fbAppId=" + fbAppId + " nanAppId=" + nanAppId);
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
        record("setUserId " + userId);
    }

    public void setDebug(boolean debug) {
        record("setDebug " + debug);
    }

    /** A null user id stands for the one given to setUserId. */
    public synchronized void trackAppLaunch(String userId) {
        if (isCreated("trackAppLaunch")) record("trackAppLaunch userId=" + (userId != null ? userId : this.userId));
    }

    public synchronized void trackNanigansEvent(TYPE type, String name, NanigansEventParameter... params) {
        if (isCreated(name)) record("trackNanigansEvent " + type + " " + name + " " + Arrays.toString(params));
    }

    public synchronized void trackPurchase(float amountCents, String sku, Double quantity) {
        if (isCreated("trackPurchase")) record("trackPurchase amount=" + amountCents + " sku=" + sku + " quantity=" + quantity);
    }

    public void onDestroy() {
        record("onDestroy");
    }

    /** For tests: every call made so far, oldest first. */
    public static synchronized List<String> getTrackedCalls() {
        return new ArrayList<>(calls);
    }

    /** For tests: forgets the setup and the tracked calls. */
    public static synchronized void resetForTests() {
        calls.clear();
        instance = null;
    }

    private boolean isCreated(String call) {
        if (!created) Log.e(TAG, call + ": onApplicationCreate was not called, dropped");
        return created;
    }

    private static synchronized void record(String call) {
        Log.d(TAG, call);
        calls.add(call);
    }
}
