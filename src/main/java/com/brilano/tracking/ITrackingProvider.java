/*
 * Contract for each tracking service: activity lifecycle hooks, game events and an existing-user
 * flag. ZenTrackingManager forwards all of them except setExistingUser.
 */
package com.brilano.tracking;

import android.os.Bundle;

import java.util.HashMap;

/**
 * One tracking service: gets the activity lifecycle and the game's events from ZenTrackingManager.
 */
public interface ITrackingProvider {
    /**
     * ZenTrackingManager has no method that passes this on.
     */
    void setExistingUser(boolean isExistingUser);

    void onCreate(Bundle savedInstanceState);
    void onStart();
    void onStop();
    void onResume();
    void onPause();
    void onDestroy();

    void onEventCommon(String eventName, HashMap<String, String> map);
    /**
     * The manager hands this to every provider, whatever providerName holds.
     */
    void onEventCommonNew(String providerName, String eventName, String data);
    void onEventSocialLogin(String socialUserId, String udid);
    void onEventPurchase(String productId, String transactionId, float revenue, String currency, String socialUserId, String udid);
    void onEventLevelRecord(String levelId, String socialUserId, String udid);
}
