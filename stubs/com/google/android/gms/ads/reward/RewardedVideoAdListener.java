// Stand-in for Google Mobile Ads (com.google.android.gms.ads.reward.RewardedVideoAdListener): the steps of a rewarded video's load and show.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();
    void onRewardedVideoAdFailedToLoad(int errorCode);
    void onRewardedVideoAdOpened();
    void onRewardedVideoStarted();
    void onRewarded(RewardItem reward);
    void onRewardedVideoCompleted();
    void onRewardedVideoAdClosed();
    void onRewardedVideoAdLeftApplication();
}
