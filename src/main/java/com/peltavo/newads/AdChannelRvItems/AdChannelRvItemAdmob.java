/*
 * Wraps the Google Mobile Ads rewarded video as an AdChannelRvItem. The video ad object is
 * obtained from MobileAds in the constructor, and it reports to this item, which is set as its
 * listener on each load. cacheAdImp reuses an ad that is loaded and not yet shown, and otherwise
 * requests one for the unit id. The reward callback becomes adCompleted. The host's resume, pause
 * and destroy calls are passed on to the ad object with the constructor's activity.
 */
package com.peltavo.newads.AdChannelRvItems;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdChannelRvItemAdmob extends AdChannelRvItem implements RewardedVideoAdListener {
    private String TAG = "newAds AdChannelItemRvAdmob";
    private RewardedVideoAd mRewardedVideoAd = null;
    private Activity mActivity = null;

    public AdChannelRvItemAdmob(Activity activity, String channelName, String unitId){
        super(channelName, unitId);
        mActivity = activity;
        try {
            // If this fails, the field stays null, and cacheAdImp's calls then throw and are
            // reported as "10000".
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    @Override
    public boolean cacheAdImp() {
        try {
            // An ad that is loaded but not yet shown is reported as loaded at once.
            if(mRewardedVideoAd.isLoaded() && !mShowed) {
                adDidLoaded();
                return true;
            }

            mShowed = false;
            // The listener is set before loadAd, so this load's callbacks reach this item.
            mRewardedVideoAd.setRewardedVideoAdListener(this);
            AdRequest adRequest = new AdRequest.Builder().build();
            mRewardedVideoAd.loadAd(getUnitId(), adRequest);
            return true;
        } catch (Exception ex) {
            adLoadFailed("10000");
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean showAdImp() {
        try {
            // Marked before the check, so even a failed show makes the next cacheAdImp request a
            // fresh ad.
            mShowed = true;
            if(mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
                return true;
            }
            else {
                adShowFailed("10001");
            }
        } catch (Exception ex) { adShowFailed("10000"); ex.printStackTrace(); }
        return false;
    }

    /*
	* Admob
	*/
    @Override
    public void onRewardedVideoAdFailedToLoad(int error)
    {
        // The numeric code is sent as text, so error 3 becomes "3".
        adLoadFailed(String.valueOf(error));
    }

    @Override
    public void onRewardedVideoAdLoaded()
    {
        adDidLoaded();
    }

    @Override
    public void onRewardedVideoAdOpened()
    {
        adShowSucceed();
    }

    @Override
    public void onRewardedVideoAdLeftApplication()
    {
        adClick();
    }

    /**
     * Playback start and end are ignored. The reward is reported only through onRewarded.
     */
    @Override
    public void onRewardedVideoStarted()
    {
    }

    @Override
    public void onRewardedVideoCompleted()
    {
    }

    @Override
    public void onRewarded(RewardItem rewardItem)
    {
        // Receiving the reward is reported as completion.
        adCompleted();
    }

    @Override
    public void onRewardedVideoAdClosed()
    {
        adClose();
    }

    /**
     * These forward the activity lifecycle to the ad object and must be called by the host for
     * each activity state change.
     */
    @Override
    public void onResume() {
        mRewardedVideoAd.resume(mActivity);
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(mActivity);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(mActivity);
        super.onDestroy();
    }
}
