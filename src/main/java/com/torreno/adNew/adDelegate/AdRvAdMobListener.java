/*
 * Adapts the Mobile Ads rewarded-video listener to one AdRvItemAdmob. Each SDK event becomes the
 * matching item callback. Leaving the application counts as a click. The start and completion
 * events are dropped, so the reward reaches the item only through onRewarded.
 */
package com.torreno.adNew.adDelegate;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.torreno.adNew.rewardvideo.AdRvItemAdmob;

/**
 * Hands the Mobile Ads rewarded-video events of one unit to its item.
 */
public class AdRvAdMobListener implements RewardedVideoAdListener {
    private final AdRvItemAdmob m_item;

    public AdRvAdMobListener(AdRvItemAdmob item) {
        m_item = item;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        m_item.onRewardedVideoLoaded();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        m_item.onRewardedVideoOpened();
    }

    /**
     * Ignored; the opened event already marks the display.
     */
    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        m_item.onRewardedVideoClosed();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        m_item.onRewarded(rewardItem);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        // Leaving the app is reported to the item as a click.
        m_item.onRewardedVideoClicked();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        m_item.onRewardedVideoFailedToLoad(errorCode);
    }

    /**
     * Ignored here, whereas the Facebook listener forwards completion.
     */
    @Override
    public void onRewardedVideoCompleted() {
    }
}
