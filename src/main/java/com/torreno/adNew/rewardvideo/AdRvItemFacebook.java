/*
 * Drives a Facebook RewardedVideoAd through the state machine of AdRvItemBase. The constructor
 * creates the SDK ad, attaches an AdRvFacebookListener built with this item, and starts the first
 * load; the SDK callbacks then move the state and notify the channel. isReady also acts as a
 * watchdog: when it is polled while the ad is not ready and 30 s have passed since the last cache
 * attempt, it resets the item and reloads. A close starts the next load right away.
 */
package com.torreno.adNew.rewardvideo;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.torreno.adNew.adDelegate.AdRvFacebookListener;
import com.torreno.adNew.util.AdLog;
import com.brilano.zensdk.ZenSDK;

public class AdRvItemFacebook extends AdRvItemBase {
    private RewardedVideoAd m_rewardVideo = null;

    /**
     * This hides the base field of the same name. Methods here read and write this retry clock,
     * while the base expiry check keeps using the base field that is stamped on load.
     */
    protected long m_cacheTimestamp = 0;

    public AdRvItemFacebook(Context context, String id, int priority, AdRvChannelFacebook channel,
                                  int delayToNextCache, int tryCacheTimes, int expireTime) {
        super(context, id, priority, channel, delayToNextCache, tryCacheTimes, expireTime);
        TAG = "Ad_Rv_Item_Facebook";

        m_rewardVideo = new RewardedVideoAd(m_context, m_unitId);
        m_rewardVideo.setAdListener(new AdRvFacebookListener(this));

        cacheRewardVideo();
    }

    public boolean isReady() {
        // The base check resets an ad past its expire time.
        boolean isReady = super.isReady() && m_rewardVideo.isAdLoaded();

        if (!isReady) {
            long cacheTimeElapse = System.currentTimeMillis() - m_cacheTimestamp;
            // Example: a cache call at t = 0 followed by a failed poll at t = 31 s schedules a
            // reset and a reload. Resetting first lets cacheRewardVideo start a load even when the
            // item is stuck in LOADING.
            if (cacheTimeElapse > 30000) {
                // Stamped now, so another poll before the reload runs schedules no second one.
                m_cacheTimestamp = System.currentTimeMillis();
                ZenSDK.AsyncRunOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetAdState();
                        cacheRewardVideo();
                    }
                }, 1);
            }
        }

        AdLog.print(TAG, String.format("%s unit [%s] is %sready. This priority is %d. Current state is %s",
                getItemName(), m_unitId, isReady ? "" : "not ", m_priority, AdRvState.getStateDescription(m_adState)));
        return isReady;
    }

    public boolean isLoadFailed() {
        return isInitial() && (m_currentTryCacheTimes >= m_tryCacheTimes);
    }

    public void cacheRewardVideo() {
        // The timestamp is set on every call, even when no load starts, so repeated cache calls
        // push the 30 s retry in isReady further out.
        m_cacheTimestamp = System.currentTimeMillis();
        AdLog.print(TAG, String.format("%s unit [%s] cache reward video. Current state is %s",
                getItemName(), m_unitId, AdRvState.getStateDescription(m_adState)));
        if(m_adState == AdRvState.AD_RV_STATE_INITIAL) {
            // LOADING is set before loadAd, so a thrown exception leaves the item LOADING until
            // the isReady watchdog resets it. The channel is told that a cache started in both
            // cases.
            m_adState = AdRvState.AD_RV_STATE_LOADING;
            try {
                m_rewardVideo.loadAd();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            m_adRvChannel.onCacheStarted(this);
        }
    }

    public void showRewardVideo() {
        AdLog.print(TAG, String.format("%s unit [%s] show reward video. Current state is %s",
                getItemName(), m_unitId, AdRvState.getStateDescription(m_adState)));
        // SHOWING is set up front; if the SDK has no loaded ad, the item falls back to INITIAL
        // instead.
        m_adState = AdRvState.AD_RV_STATE_SHOWING;
        if(m_rewardVideo != null && m_rewardVideo.isAdLoaded()) {
            try {
                m_rewardVideo.show();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            AdLog.print(TAG, String.format("Error! %s unit [%s] is not ready in show reward video.",
                            getItemName(), m_unitId));
            resetAdState();
        }
    }

    public void onRewardedVideoClosed() {
        super.onRewardedVideoClosed();

        // The base handler has already reset the item to INITIAL, so this starts a fresh load for
        // the next show.
        cacheRewardVideo();
    }

    public void onRewardedVideoLoaded() {
        super.onRewardedVideoLoaded();
    }

    public void onRewardedVideoOpened() {
        super.onRewardedVideoOpened();
    }

    public void onError(Ad ad, AdError adError) {
        AdLog.print(TAG, String.format("%s unit [%s] load failed. The error is %s",
                getItemName(), m_unitId, adError.getErrorMessage()));
        // Follows the same path as onRewardedVideoFailedToLoad in the base class, but logs the SDK
        // message instead of an error code.
        resetAdState();
        m_adRvChannel.onRewardedVideoFailedToLoad(this);
    }

    public void onRewardedVideoCompleted() {
        AdLog.print(TAG, String.format("%s unit [%s] has been closed. Current state is %s",
                getItemName(), m_unitId, AdRvState.getStateDescription(m_adState)));

        // No reward data is read from the SDK here, so the channel always receives an empty name
        // and an amount of 0.
        String rewardName = "";
        int amount = 0;

        resetAdState();

        AdLog.print(TAG, String.format("%s unit [%s] data is rewardName = %s, rewardAmount = %d",
                getItemName(), m_unitId, rewardName, amount));

        m_adRvChannel.onRewardedVideoFinished(this, rewardName, amount);

    }

    protected String getItemName() {
        return "Facebook";
    }
}
