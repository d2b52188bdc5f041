// Stand-in for Facebook Audience Network: what its interstitial and rewarded video ads share; a load fills unless
// AudienceNetworkAds.setLoadsFailForTest(true).
package com.facebook.ads;

abstract class FullScreenAd<L extends AdListener> implements Ad {
    L listener;
    private boolean loaded;

    public void setAdListener(L l) { listener = l; }
    public boolean isAdLoaded() { return loaded; }

    public void loadAd() {
        boolean fail = AudienceNetworkAds.loadsFail;
        AudienceNetworkAds.post(() -> {
            loaded = !fail;
            if (listener == null) return;
            if (fail) listener.onError(this, AdError.NO_FILL); else listener.onAdLoaded(this);
        });
    }

    /** Uses up a loaded ad; false without one. */
    boolean useUp() {
        if (!loaded) return false;
        loaded = false;
        return true;
    }
}
