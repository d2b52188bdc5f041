// Stand-in for Facebook Audience Network (com.facebook.ads.RewardedVideoAd): a load fills unless AudienceNetworkAds.setLoadsFailForTest(true); a show plays the video to the end and the user closes it.
package com.facebook.ads;

import android.content.Context;

public final class RewardedVideoAd implements Ad {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {}

    public void setAdListener(RewardedVideoAdListener l) { listener = l; }
    public boolean isAdLoaded() { return loaded; }

    public void loadAd() {
        boolean fail = AudienceNetworkAds.loadsFail;
        AudienceNetworkAds.post(() -> {
            loaded = !fail;
            if (listener == null) return;
            if (fail) listener.onError(this, AdError.NO_FILL); else listener.onAdLoaded(this);
        });
    }

    /** Uses up a loaded ad: impression logged, video completed, then closed by the user. False without one. */
    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        AudienceNetworkAds.post(() -> { if (listener != null) listener.onLoggingImpression(this); },
                () -> { if (listener != null) listener.onRewardedVideoCompleted(); },
                () -> { if (listener != null) listener.onRewardedVideoClosed(); });
        return true;
    }
}
