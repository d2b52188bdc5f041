/*
 * Drives reward-video caching for one channel with a retry limit per item. cacheRewardVideo first
 * zeroes the retry counter of every item that is still initial or loading, then starts a load on
 * each initial item. The channel reports each load result back through onCacheSucceeded or
 * onCacheFailed. A failure counts one attempt and, while attempts stay below the item's limit,
 * schedules another load after the item's delay.
 */
package com.torreno.adNew.rewardvideo;

import com.torreno.adNew.util.AdLog;
import com.brilano.zensdk.ZenSDK;

public class AdRvCacheWithConfigStrategy extends AdRvCacheStrategyBase {

    public AdRvCacheWithConfigStrategy(AdRvChannelBase channel) {
        super(channel);
    }

    private void resetConfigOfInitialOrLoadingAdUnits() {
        m_adRvChannel.visitArrayAllItem(new AdRvItemVisitor() {
            @Override
            public void visitItem(AdRvItemBase itemBase) {
                try {
                    if (itemBase.isInitial() || itemBase.isLoading()) {
                        itemBase.resetCurrentTryCacheTimes();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void cache() {
        m_adRvChannel.visitArrayAllItem(new AdRvItemVisitor() {
            @Override
            public void visitItem(AdRvItemBase itemBase) {
                try {
                    if (itemBase.isInitial()) {
                        itemBase.cacheRewardVideo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void cacheRewardVideo() {
        try {
            // The reset runs before caching so that a fresh cache request gives each pending item
            // its full number of attempts again, even after earlier failures used them up.
            resetConfigOfInitialOrLoadingAdUnits();
            cache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdDisplayed(AdRvItemBase theItem) {

    }

    @Override
    public void onAdFailedToDisplay(AdRvItemBase theItem) {

    }

    @Override
    public void onCacheSucceeded(AdRvItemBase theItem) {
        if (theItem == null) {
            return;
        }
        try {
            theItem.resetCurrentTryCacheTimes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCacheFailed(final AdRvItemBase theItem) {
        if (theItem == null) {
            return;
        }
        try {
            theItem.increaseCurrentTryCacheTimes();
            AdLog.print(m_adRvChannel.getChannelName(),
                    "[" + theItem.getUnitId() + "] the maximum times of trying to cache ad is " + theItem.getTryCacheTimes()
                            + ", and the current times of trying to cache ad is " + theItem.getCurrentTryCacheTimes() + ".");
            // With getTryCacheTimes() of 3 and getDelayToNextCache() of 5, the first and second
            // failures each schedule a retry 5 seconds later. The third failure makes the count 3,
            // so no retry is scheduled until the next cacheRewardVideo resets the counter.
            if (theItem.getCurrentTryCacheTimes() < theItem.getTryCacheTimes()) {
                // The delay is in seconds, and multiplying by 1000L makes the product a long, so a
                // large delay does not overflow int.
                ZenSDK.AsyncRunOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The retry loads only if the item is in the initial state when the
                            // delay ends, so an item that loaded or started loading in the
                            // meantime is left alone.
                            if (theItem.isInitial()) {
                                theItem.cacheRewardVideo();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, theItem.getDelayToNextCache() * 1000L);
                AdLog.print(m_adRvChannel.getChannelName(),
                        "the ad unit [" + theItem.getUnitId() + "] will be cached in " + theItem.getDelayToNextCache() + " seconds.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
