/*
 * The contract shared by rewarded-video ad units: identity, readiness, the load and show steps,
 * lifecycle hooks and reset.
 */
package com.peltavo.newads.AdChannelRvItems;

public interface AdChannelRvItemInterface {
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
