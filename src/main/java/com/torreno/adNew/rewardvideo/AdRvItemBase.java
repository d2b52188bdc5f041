/*
 * Tracks one reward-video ad unit through a small state machine and passes its SDK events to the
 * owning channel. A subclass starts a load by moving the state from INITIAL to LOADING.
 * onRewardedVideoLoaded then moves it to READY and stamps the cache time, showRewardVideo sets
 * SHOWING, and a close or a load failure returns it to INITIAL through resetAdState. The retry
 * counter is kept here, and isLoadFailed combines it with the state. Each event handler logs,
 * updates the state, then forwards the item to the channel.
 */
package com.torreno.adNew.rewardvideo;

import android.content.Context;

import com.torreno.adNew.util.AdLog;

public class AdRvItemBase {
    protected String TAG = "Ad_Rv_Item_Base";

    protected AdRvState m_adState = AdRvState.AD_RV_STATE_INITIAL;
    protected Context m_context = null;
    protected String m_unitId = null;
    protected int m_priority = 0;
    protected AdRvChannelBase m_adRvChannel = null;

    protected int m_delayToNextCache;
    protected int m_tryCacheTimes;
    protected int m_currentTryCacheTimes = 0;

    /**
     * Lifetime of a loaded ad in seconds; zero or a negative value turns off isAdTimeOut.
     * m_cacheTimestamp holds the load time in milliseconds, and 0 means nothing is loaded.
     */
    protected int m_expireTime = -1;
    protected long m_cacheTimestamp = 0;

    public AdRvItemBase(Context context, String id, int priority, AdRvChannelBase channel,
                                  int delayToNextCache, int tryCacheTimes, int expireTime) {
        m_context = context;
        m_unitId = id;
        m_priority = priority;
        m_adRvChannel = channel;
        m_delayToNextCache = delayToNextCache;
        m_tryCacheTimes = tryCacheTimes;
        m_expireTime = expireTime;
    }

    public boolean isInitial() {
        // fixme need sync?
        return m_adState == AdRvState.AD_RV_STATE_INITIAL;
    }

    public boolean isLoading() {
        return m_adState == AdRvState.AD_RV_STATE_LOADING;
    }

    /**
     * Checks only expiry, so it returns true in any state that has not timed out; subclasses add
     * the SDK's own loaded check. A timed-out ad is reset to INITIAL so that a new load can start.
     */
    public boolean isReady() {
        // fixme need sync?
        if (isAdTimeOut()) {
            resetAdState();
            AdLog.print(TAG, String.format("%s unit [%s] is ad time out!", getItemName(), m_unitId));
            return false;
        }

        return true;
    }

    public boolean isAdTimeOut() {
        int elapseTime = (int)(System.currentTimeMillis() - m_cacheTimestamp);

        // Example: with expireTime 3600, an ad loaded 3,600,000 ms ago or earlier is out of date;
        // the check applies only while READY with a stamped load time.
        return (m_expireTime > 0) &&
            (m_cacheTimestamp > 0) &&
            (elapseTime >= m_expireTime * 1000) &&
            (m_adState == AdRvState.AD_RV_STATE_READY);
    }

    public void resetAdState() {
        m_adState = AdRvState.AD_RV_STATE_INITIAL;
        m_cacheTimestamp = 0;
    }

    public boolean isLoadFailed() {
        // Example: with tryCacheTimes 3, after three increaseCurrentTryCacheTimes calls an item
        // back in INITIAL reports failure; an item in any other state never does.
        return isInitial() && (m_currentTryCacheTimes >= m_tryCacheTimes);
    }

    public String getUnitId() {
        return m_unitId;
    }

    public int getPriority() {
        return m_priority;
    }

    public int getDelayToNextCache() {
        return m_delayToNextCache;
    }

    public int getTryCacheTimes() {
        return m_tryCacheTimes;
    }

    public int getCurrentTryCacheTimes() {
        return m_currentTryCacheTimes;
    }

    public void increaseCurrentTryCacheTimes() {
        m_currentTryCacheTimes ++;
    }

    public void resetCurrentTryCacheTimes() {
        m_currentTryCacheTimes = 0;
    }

    public void cacheRewardVideo() {
        AdLog.print(TAG, String.format("%s unit [%s] cache reward video. Current state is %s",
                    getItemName(), m_unitId, AdRvState.getStateDescription(m_adState)));
    }

    public void showRewardVideo() {
        AdLog.print(TAG, String.format("%s unit [%s] show reward video. Current state is %s",
                getItemName(), m_unitId, AdRvState.getStateDescription(m_adState)));
        m_adState = AdRvState.AD_RV_STATE_SHOWING;
    }

    // event handler

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /* rewarded video */

    public void onRewardedVideoClosed() {
        AdLog.print(TAG, String.format("%s unit [%s] is Closed.", getItemName(), m_unitId));
        // The reset comes before the channel call, so the channel sees the item as INITIAL and can
        // load it again.
        resetAdState();
        m_adRvChannel.onRewardedVideoClosed(this);
    }

    public void onRewardedVideoLoaded() {
        AdLog.print(TAG, String.format("%s unit [%s] is Loaded.", getItemName(), m_unitId));
        // if it called close or failed first
        if(m_adState != AdRvState.AD_RV_STATE_LOADING)
            return;

        m_adState = AdRvState.AD_RV_STATE_READY;
        // This stamp starts the expiry clock that isAdTimeOut reads.
        m_cacheTimestamp = System.currentTimeMillis();

        m_adRvChannel.onRewardedVideoLoaded(this);
    }

    public void onRewardedVideoOpened() {
        AdLog.print(TAG, String.format("%s unit [%s] is Opened.", getItemName(), m_unitId));
        m_adRvChannel.onRewardedVideoOpened(this);
    }

    public void onRewardedVideoClicked() {
        AdLog.print(TAG, String.format("%s unit [%s] is Clicked.", getItemName(), m_unitId));
        m_adRvChannel.onRewardedVideoClicked(this);
    }

    public void onRewardedVideoFailedToLoad(int errorCode) {
        AdLog.print(TAG, String.format("%s unit [%s] failed to load. The error is %d",
                getItemName(), m_unitId, errorCode));
        resetAdState();
        m_adRvChannel.onRewardedVideoFailedToLoad(this);
    }

    protected String getItemName() {
        return "Item_Rv_Base";
    }
}
