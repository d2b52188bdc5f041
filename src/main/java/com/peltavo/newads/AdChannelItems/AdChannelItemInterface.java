/*
 * The contract shared by interstitial ad units: identity, readiness, the load and show steps,
 * lifecycle hooks and reset.
 */
package com.peltavo.newads.AdChannelItems;

public interface AdChannelItemInterface {
    String getChannelName();
    String getUnitId();
    boolean isReady();

    boolean cacheAdInterface();
    boolean cacheAdImp();

    void onResume();
    void onPause();
    void onDestroy();

    boolean showAdInterface();
    boolean showAdImp();

    void reset();
}
