/*
 * Wraps an Audience Network rewarded video as an AdChannelRvItem. The video ad object is created
 * with the unit id and reports to this item as its listener. cacheAdImp reuses a loaded ad that
 * has not been shown, and otherwise starts an asynchronous load. showAdImp shows the ad only if it
 * is loaded. The impression callback is reported as a successful show, the completion callback as
 * the reward, and the close callback resets the unit.
 */
package com.peltavo.newads.AdChannelRvItems;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class AdChannelRvItemFacebook extends AdChannelRvItem implements RewardedVideoAdListener{
    private String TAG = "newAds AdChannelItemRvFacebook";
    private RewardedVideoAd mRewardedVideoAd=null;

    public AdChannelRvItemFacebook(Activity activity, String channelName, String unitId){
        super(channelName, unitId);
        try {
            // If this fails, the field stays null, and later calls throw and are reported as
            // "10000".
            mRewardedVideoAd = new RewardedVideoAd(activity, unitId);
            mRewardedVideoAd.setAdListener(this);
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    @Override
    public boolean cacheAdImp() {
        try {
            // A loaded ad that has not been shown is reported as loaded without a new request.
            if(mRewardedVideoAd.isAdLoaded() && !mShowed) {
                adDidLoaded();
                return true;
            }

            mShowed = false;
            mRewardedVideoAd.loadAd();
        } catch (Exception ex) {
            adLoadFailed("10000");
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean showAdImp() {
        try {
            // Marked before the check, so the next cacheAdImp loads a fresh ad even when this show
            // fails.
            mShowed = true;
            if(mRewardedVideoAd.isAdLoaded()) {
                mRewardedVideoAd.show();
                return true;
            }
            else {
                // No loaded ad is reported as "10001", which resets the unit to INITIAL.
                adShowFailed("10001");
            }
        } catch (Exception ex) {
            adShowFailed("10000");
            ex.printStackTrace();
        }
        return false;
    }

    /*
     * Facebook
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        // Every SDK error is reported as a load failure, which resets the unit.
        adLoadFailed(adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        adDidLoaded();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Unlike the interstitial wrapper, this class treats the logged impression as the
        // successful show.
        adShowSucceed();
    }

    @Override
    public void onAdClicked(Ad ad) {
        adClick();
    }

    @Override
    public void onRewardedVideoCompleted() {
        adCompleted();
    }

    @Override
    public void onRewardedVideoClosed() {
        // Closing resets the unit to INITIAL, so it can be loaded again.
        adClose();
    }
}
