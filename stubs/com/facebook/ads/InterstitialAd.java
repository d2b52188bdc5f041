// Stand-in for Facebook Audience Network (com.facebook.ads.InterstitialAd): a load fills unless AudienceNetworkAds.setLoadsFailForTest(true); a show displays the ad and the user dismisses it.
package com.facebook.ads;

import android.content.Context;

public final class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {}

    public void setAdListener(InterstitialAdListener l) { listener = l; }
    public boolean isAdLoaded() { return loaded; }

    public void loadAd() {
        boolean fail = AudienceNetworkAds.loadsFail;
        AudienceNetworkAds.post(() -> {
            loaded = !fail;
            if (listener == null) return;
            if (fail) listener.onError(this, AdError.NO_FILL); else listener.onAdLoaded(this);
        });
    }

    /** Uses up a loaded ad: displayed, impression logged, then dismissed by the user. False without one. */
    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        AudienceNetworkAds.post(() -> { if (listener != null) listener.onInterstitialDisplayed(this); },
                () -> { if (listener != null) listener.onLoggingImpression(this); },
                () -> { if (listener != null) listener.onInterstitialDismissed(this); });
        return true;
    }
}
