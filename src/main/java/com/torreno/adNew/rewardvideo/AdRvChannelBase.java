/*
 * Base reward-video channel holding a list of items and one cache strategy. Items report load,
 * show and reward events to the channel. The channel updates the strategy where needed and
 * forwards each event to ZenRvAdListener under getChannelName(). Subclasses fill and order
 * m_adRvItemArray and override the empty lifecycle hooks.
 */
package com.torreno.adNew.rewardvideo;

import com.torreno.adNew.ZenRvAdListener;
import com.brilano.zensdk.ZenConstants;

import java.util.ArrayList;

public class AdRvChannelBase {

    protected ArrayList<AdRvItemBase> m_adRvItemArray;

    protected AdRvCacheStrategyBase m_adRvCacheStrategy;


    public AdRvChannelBase() {
        m_adRvItemArray = new ArrayList<>();
        // Every channel starts with AdRvCacheWithConfigStrategy, and cacheAllRewardVideo and the
        // load callbacks all go through this one instance.
        m_adRvCacheStrategy = new AdRvCacheWithConfigStrategy(this);
    }

    public String getChannelName() {
        return ZenConstants.getAdChannelNameInvalid();
    }

    public boolean isAdReady() {
        for (AdRvItemBase item : m_adRvItemArray) {
            if (item.isReady()) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty list returns true here, while isAdReady returns false for it.
     */
    public boolean isAllLoadFailed() {
        for (AdRvItemBase item : m_adRvItemArray) {
            if (!item.isLoadFailed()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first ready item, so with the list sorted by ascending priority value this is
     * the lowest value, and items after it are not polled.
     */
    public AdRvItemBase getReadyItemWithHighPriority() {
        for (AdRvItemBase item : m_adRvItemArray) {
            if (item.isReady()) {
                return item;
            }
        }
        return null;
    }

    public void cacheAllRewardVideo() {
        m_adRvCacheStrategy.cacheRewardVideo();
    }

    public void onCacheStarted(AdRvItemBase adItem) {
        ZenRvAdListener.callbackRvTryLoad(getChannelName(), adItem.getUnitId());
    }

    public void onRewardedVideoOpened(AdRvItemBase adItem) {
        ZenRvAdListener.callbackRvBegin(getChannelName(), adItem.getUnitId());
    }

    public void onRewardedVideoClosed(AdRvItemBase adItem) {
        ZenRvAdListener.callbackRvEnd();
    }

    public void onRewardedVideoLoaded(AdRvItemBase adItem) {
        // The strategy resets the retry counter before the success is reported. On failure below,
        // it counts the attempt and may schedule a retry before reporting.
        m_adRvCacheStrategy.onCacheSucceeded(adItem);
        ZenRvAdListener.callbackRvLoadSucceeded(getChannelName(), adItem.getUnitId(), adItem.getPriority());
    }

    public void onRewardedVideoFailedToLoad(AdRvItemBase adItem) {
        m_adRvCacheStrategy.onCacheFailed(adItem);
        ZenRvAdListener.callbackRvLoadFailed(getChannelName(), adItem.getUnitId());
    }

    public void onRewardedVideoClicked(AdRvItemBase adItem) {
        ZenRvAdListener.callbackRvClicked(getChannelName(), adItem.getUnitId());
    }

    public void onRewardedVideoFinished(AdRvItemBase adItem, String rewardName, int rewardAmount) {
        m_adRvCacheStrategy.onAdDisplayed(adItem);
        ZenRvAdListener.callbackRvFinished(getChannelName(), adItem.getUnitId());
    }

    public void onRewardedVideoFinishedWithoutFulView(AdRvItemBase adItem) {
        m_adRvCacheStrategy.onAdDisplayed(adItem);
        ZenRvAdListener.callbackRvFinishedWithoutFulView();
    }

    public void onAdFailedToDisplay(AdRvItemBase adItem) {
        m_adRvCacheStrategy.onAdFailedToDisplay(adItem);
    }

    public int[] getUnitIdsLoaded() {
        // Holds one entry per item in list order, set to 1 when ready: three items with only the
        // second ready give [0, 1, 0]. Each isReady call may schedule a reload for Admob items.
        int[] states = new int[m_adRvItemArray.size()];
        for (int i = 0; i < m_adRvItemArray.size(); i++) {
            states[i] = m_adRvItemArray.get(i).isReady() ? 1 : 0;
        }
        return states;
    }

    public void onBackPressed() {

    }

    public void onDestroy() {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void visitArrayAllItem(AdRvItemVisitor visitor) {
        if (visitor == null) {
            return;
        }
        for (AdRvItemBase item : m_adRvItemArray) {
            visitor.visitItem(item);
        }
    }
}
