/*
 * Adapts the Audience Network rewarded-video listener to one AdRvItemFacebook. Loads, clicks,
 * completion and closing map to item callbacks directly. The impression event stands in for
 * "opened". Errors go to the item with both the ad and the error object.
 */
package com.torreno.adNew.adDelegate;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;
import com.torreno.adNew.rewardvideo.AdRvItemFacebook;

/**
 * Hands the Audience Network rewarded-video events of one unit to its item.
 */
public class AdRvFacebookListener implements RewardedVideoAdListener {
    private final AdRvItemFacebook m_item;

    public AdRvFacebookListener(AdRvItemFacebook item) {
        m_item = item;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        m_item.onRewardedVideoLoaded();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Passes the ad and the whole error object, not just a code.
        m_item.onError(ad, adError);
    }

    @Override
    public void onAdClicked(Ad ad) {
        m_item.onRewardedVideoClicked();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // The logged impression is what marks the video as opened.
        m_item.onRewardedVideoOpened();
    }

    @Override
    public void onRewardedVideoCompleted() {
        m_item.onRewardedVideoCompleted();
    }

    @Override
    public void onRewardedVideoClosed() {
        m_item.onRewardedVideoClosed();
    }
}
