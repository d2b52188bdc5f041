// Stand-in for Google Mobile Ads (com.google.android.gms.ads.InterstitialAd): a load fills unless MobileAds.setLoadsFailForTest(true); a show opens the ad and the user closes it (tapping it first after MobileAds.setUserTapsForTest(true)).
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String unitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String id) { unitId = id; }
    public void setAdListener(AdListener l) { listener = l; }
    public boolean isLoaded() { return loaded && !MobileAds.loadedAdsExpire; }

    public void loadAd(AdRequest request) {
        if (unitId == null || unitId.isEmpty()) throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        boolean fail = MobileAds.loadsFail;
        MobileAds.post(() -> {
            loaded = !fail;
            if (listener == null) return;
            if (fail) listener.onAdFailedToLoad(MobileAds.NO_FILL); else listener.onAdLoaded();
        });
    }

    /** A loaded ad is used up: opened, (tapped, leaving the app,) then closed by the user. Nothing happens without one. */
    public void show() {
        if (!isLoaded()) return;
        loaded = false;
        boolean tap = MobileAds.userTaps;
        MobileAds.post(() -> { if (listener != null) listener.onAdOpened(); },
                () -> { if (listener != null && tap) listener.onAdLeftApplication(); },
                () -> { if (listener != null) listener.onAdClosed(); });
    }
}
