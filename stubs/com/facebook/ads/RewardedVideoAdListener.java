// Stand-in for Facebook Audience Network (com.facebook.ads.RewardedVideoAdListener): the steps of a rewarded video's load and show.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();
    void onRewardedVideoClosed();
}
