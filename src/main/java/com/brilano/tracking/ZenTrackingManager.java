/*
 * A lazily created singleton keeps an ordered list of providers and relays each lifecycle call and
 * game event to them one after another on the caller's thread. Registering the same provider twice
 * has no effect, so each provider gets each call at most once. Every forward method walks a
 * snapshot of the list. A provider added during a walk first hears the next call. A provider that
 * throws stops the walk, so the providers after it miss that call.
 */
package com.brilano.tracking;

import android.os.Bundle;

import com.brilano.zensdk.ZenLog;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide list of tracking providers; hands every lifecycle call and every game event to each
 * of them in registration order.
 */
public class ZenTrackingManager {
    private static final String TAG = "zentracking";
    /**
     * Stays null until the first getInstance call.
     */
    private static ZenTrackingManager mInstance = null;
    // Events may come from the GL thread while the UI thread registers providers.
    private final List<ITrackingProvider> mProviders = new CopyOnWriteArrayList<ITrackingProvider>();

    private ZenTrackingManager() {
    }

    public static ZenTrackingManager getInstance() {
        if (mInstance == null) {
            mInstance = new ZenTrackingManager();
        }
        return mInstance;
    }

    /**
     * Null and already-registered providers are ignored. The contains check uses equals, so a
     * provider with custom equality may be refused.
     */
    public void RegisterTrackingProvider(ITrackingProvider provider) {
        if (provider == null || mProviders.contains(provider)) {
            return;
        }
        mProviders.add(provider);
        ZenLog.print(TAG, "Tracking provider registered: " + provider.getClass().getSimpleName());
    }

    public void onCreate(Bundle savedInstanceState) {
        // Iterating a CopyOnWriteArrayList reads the list as it was when the loop began, so
        // concurrent registration never breaks the loop.
        for (ITrackingProvider provider : mProviders) provider.onCreate(savedInstanceState);
    }

    public void onStart() {
        for (ITrackingProvider provider : mProviders) provider.onStart();
    }

    public void onStop() {
        for (ITrackingProvider provider : mProviders) provider.onStop();
    }

    public void onResume() {
        for (ITrackingProvider provider : mProviders) provider.onResume();
    }

    public void onPause() {
        for (ITrackingProvider provider : mProviders) provider.onPause();
    }

    public void onDestroy() {
        for (ITrackingProvider provider : mProviders) provider.onDestroy();
    }

    /**
     * The same map object reaches every provider, so a provider that changes it changes what later
     * providers see.
     */
    public void onEventCommon(String eventName, HashMap<String, String> map) {
        ZenLog.print(TAG, "onEventCommon: " + eventName);
        for (ITrackingProvider provider : mProviders) provider.onEventCommon(eventName, map);
    }

    public void onEventCommonNew(String providerName, String eventName, String data) {
        ZenLog.print(TAG, "onEventCommonNew: " + providerName + ", " + eventName);
        for (ITrackingProvider provider : mProviders) provider.onEventCommonNew(providerName, eventName, data);
    }

    /**
     * Unlike purchases and common events, logins and level records are not logged here.
     */
    public void onEventSocialLogin(String socialUserId, String udid) {
        for (ITrackingProvider provider : mProviders) provider.onEventSocialLogin(socialUserId, udid);
    }

    public void onEventPurchase(String productId, String transactionId, float revenue, String currency, String socialUserId, String udid) {
        ZenLog.print(TAG, "onEventPurchase: " + productId);
        for (ITrackingProvider provider : mProviders) provider.onEventPurchase(productId, transactionId, revenue, currency, socialUserId, udid);
    }

    public void onEventLevelRecord(String levelId, String socialUserId, String udid) {
        for (ITrackingProvider provider : mProviders) provider.onEventLevelRecord(levelId, socialUserId, udid);
    }
}
