/*
 * Wraps one Mobile Ads RewardedVideoAd for a single unit id and moves it through the states kept
 * in m_adState. The constructor attaches an AdRvAdMobListener and starts the first load. Results
 * come back through the overridden callbacks, which hand them to the base class and then to the
 * channel. isReady also acts as a watchdog that restarts loading when a unit has stayed unready
 * for over 30 seconds, and closing an ad triggers the next load.
 */
package com.torreno.adNew.rewardvideo;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.torreno.adNew.adDelegate.AdRvAdMobListener;
import com.torreno.adNew.util.AdLog;
import com.brilano.zensdk.ZenSDK;

public class AdRvItemAdmob extends AdRvItemBase {

    private RewardedVideoAd m_rewardVideo = null;

    protected long m_cacheTimestamp = 0;

    public AdRvItemAdmob(Context context, String unitId, int priority, AdRvChannelAdmob adRvChannel,
                         int delayToNextCache, int tryCacheTimes, int expireTime) {
        super(context, unitId, priority, adRvChannel, delayToNextCache, tryCacheTimes, expireTime);

        TAG = "Ad_Rv_Item_Admob";

        // The listener is attached before cacheRewardVideo so that results of this first request
        // reach this item.
        m_rewardVideo = MobileAds.getRewardedVideoAdInstance(m_context);
        m_rewardVideo.setRewardedVideoAdListener(new AdRvAdMobListener(this));
        cacheRewardVideo();
    }

    /**
     * An ad past its expire time is reset by the base check first. Besides reporting, schedules a
     * fresh load when the item is not ready and the last attempt is over 30 seconds old; callers
     * polling this also drive reloads.
     */
    @Override
    public boolean isReady() {
        // A ready result needs both the base check and the READY state. Because m_cacheTimestamp
        // starts at 0, the first poll that finds the item not ready always schedules a reload.
        boolean ret = super.isReady() && m_adState == AdRvState.AD_RV_STATE_READY;
        AdLog.print(TAG, String.format("%s unit [%s] is %sready. This priority is %d. Current state is %s",
                getItemName(), m_unitId, ret ? "" : "not ", m_priority, AdRvState.getStateDescription(m_adState)));

        // restart caching when the last attempt is older than 30 seconds and still not ready
        if (!ret && (System.currentTimeMillis() - m_cacheTimestamp > 30000)) {
            // Runs on the UI thread after 1 ms, so state is reset there rather than on the calling
            // thread. Stamped now, so another poll before it runs schedules no second reload.
            m_cacheTimestamp = System.currentTimeMillis();
            ZenSDK.AsyncRunOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    resetAdState();
                    cacheRewardVideo();
                }
            }, 1);
        }
        return ret;
    }

    @Override
    public void cacheRewardVideo() {
        super.cacheRewardVideo();

        try {
            // The timestamp is refreshed on every call, even when no load starts, so any cache
            // request postpones the next isReady-driven reload by 30 seconds.
            m_cacheTimestamp = System.currentTimeMillis();
            // Only an initial item starts a request. A loading or ready item is left as is, which
            // keeps repeated cache calls from issuing duplicate loads.
            if (m_adState == AdRvState.AD_RV_STATE_INITIAL) {
                m_adState = AdRvState.AD_RV_STATE_LOADING;
                AdRequest adRequest = new AdRequest.Builder().build();
                m_rewardVideo.loadAd(m_unitId, adRequest);
                m_adRvChannel.onCacheStarted(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void showRewardVideo() {
        super.showRewardVideo();
        if (m_rewardVideo.isLoaded()) {
            try {
                m_rewardVideo.show();
            } catch (Exception e) {
                e.printStackTrace();
                // A show that throws is handled as a close, so the base close handling runs and a
                // new load is requested.
                onRewardedVideoClosed();
            }
        } else {
            AdLog.print(TAG, String.format("Error! %s unit [%s] is not ready in show reward video.", getItemName(), m_unitId));
            resetAdState();
        }
    }

    @Override
    public void onRewardedVideoLoaded() {
        super.onRewardedVideoLoaded();
    }

    @Override
    public void onRewardedVideoFailedToLoad(int errorCode) {
        super.onRewardedVideoFailedToLoad(errorCode);
    }

    @Override
    public void onRewardedVideoClosed() {
        super.onRewardedVideoClosed();
        cacheRewardVideo();
    }

    public void onRewarded(RewardItem item) {
        AdLog.print(TAG, String.format("%s unit [%s] has been closed. Current state is %s",
                getItemName(), m_unitId, AdRvState.getStateDescription(m_adState)));

        // The state is reset before the channel is told. AdRvChannelAdmob then reports only the
        // channel name and unit id, not the reward type or amount.
        resetAdState();
        String rewardName = item.getType();
        int rewardAmount = item.getAmount();
        AdLog.print(TAG, String.format("%s unit [%s] data is rewardName = %s, rewardAmount = %d",
                getItemName(), m_unitId, rewardName, rewardAmount));
        m_adRvChannel.onRewardedVideoFinished(this, rewardName, rewardAmount);
    }

    @Override
    public void onResume() {
        m_rewardVideo.resume(m_context);
    }

    @Override
    public void onPause() {
        m_rewardVideo.pause(m_context);
    }

    @Override
    public void onDestroy() {
        m_rewardVideo.destroy(m_context);
    }

    @Override
    protected String getItemName() {
        return "Admob";
    }
}
