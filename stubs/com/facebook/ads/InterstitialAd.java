// Stand-in for Facebook Audience Network (com.facebook.ads.InterstitialAd): a show displays the ad and the user dismisses it.
package com.facebook.ads;

import android.content.Context;

public final class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    /**
     * The placement id is ignored; every load behaves the same.
     */
    public InterstitialAd(Context context, String placementId) {}

    /** Uses up a loaded ad: displayed, impression logged, then dismissed by the user. False without one. */
    public boolean show() {
        if (!useUp()) return false;
        AudienceNetworkAds.post(() -> { if (listener != null) listener.onInterstitialDisplayed(this); },
                () -> { if (listener != null) listener.onLoggingImpression(this); },
                () -> { if (listener != null) listener.onInterstitialDismissed(this); });
        return true;
    }
}
