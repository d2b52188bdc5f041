package com.torreno.adNew.rewardvideo;

/**
 * How a channel caches its items and reacts to their load and display results.
 */
public abstract class AdRvCacheStrategyBase {
    /**
     * The channel this strategy acts for, set in the constructor.
     */
    protected AdRvChannelBase m_adRvChannel;

    public AdRvCacheStrategyBase(AdRvChannelBase channel) {
        m_adRvChannel = channel;
    }

    public abstract void cacheRewardVideo();

    public abstract void onAdDisplayed(AdRvItemBase theItem);

    public abstract void onAdFailedToDisplay(AdRvItemBase theItem);

    public abstract void onCacheSucceeded(AdRvItemBase theItem);

    public abstract void onCacheFailed(AdRvItemBase theItem);
}
