/*
 * Abstract base that implements every ITrackingProvider hook as a no-op, so a concrete provider
 * overrides only the calls its service uses. A method added to ITrackingProvider needs a default
 * here too, or every subclass stops compiling. Since all hooks are empty, a subclass that
 * overrides nothing receives every call and does nothing.
 */
package com.brilano.tracking;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Every hook does nothing; providers override the ones their service needs.
 */
public abstract class ZenTrackingProviderBase implements ITrackingProvider {
    /**
     * The flag is dropped unless a subclass overrides this.
     */
    @Override public void setExistingUser(boolean isExistingUser) {}

    @Override public void onCreate(Bundle savedInstanceState) {}
    @Override public void onStart() {}
    @Override public void onStop() {}
    @Override public void onResume() {}
    @Override public void onPause() {}
    @Override public void onDestroy() {}

    @Override public void onEventCommon(String eventName, HashMap<String, String> map) {}
    @Override public void onEventCommonNew(String providerName, String eventName, String data) {}
    @Override public void onEventSocialLogin(String socialUserId, String udid) {}
    @Override public void onEventPurchase(String productId, String transactionId, float revenue, String currency, String socialUserId, String udid) {}
    @Override public void onEventLevelRecord(String levelId, String socialUserId, String udid) {}
}
