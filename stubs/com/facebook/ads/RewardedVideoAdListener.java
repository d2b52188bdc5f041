// Stand-in for Facebook Audience Network (com.facebook.ads.RewardedVideoAdListener): the steps of a rewarded video's load and show.
package com.facebook.ads;

public interface RewardedVideoAdListener {
    void onAdLoaded(Ad ad);
    void onError(Ad ad, AdError error);
    void onLoggingImpression(Ad ad);
    void onAdClicked(Ad ad);
    void onRewardedVideoCompleted();
    void onRewardedVideoClosed();
}
