// Stand-in for Facebook Audience Network (com.facebook.ads.RewardedVideoAd): a show plays the video to the end and the user closes it.
package com.facebook.ads;

import android.content.Context;

public final class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {
    /**
     * Both arguments are ignored in this stub; the SDK's ad loads by its placement id.
     */
    public RewardedVideoAd(Context context, String placementId) {}

    /** Uses up a loaded ad: impression logged, video completed, then closed by the user. False without one. */
    public boolean show() {
        if (!useUp()) return false;
        AudienceNetworkAds.post(() -> { if (listener != null) listener.onLoggingImpression(this); },
                () -> { if (listener != null) listener.onRewardedVideoCompleted(); },
                () -> { if (listener != null) listener.onRewardedVideoClosed(); });
        return true;
    }
}
