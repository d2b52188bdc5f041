/*
 * Wraps an AppLovin interstitial as an AdChannelItem. This item acts as the load, display and
 * click listener. Loading asks the AppLovin ad service for the next ad for the zone, and
 * adReceived keeps that ad until showAdImp renders it in a dialog. A held ad is reused by
 * cacheAdImp, and it is cleared once handed to the dialog.
 */
package com.peltavo.newads.AdChannelItems;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.brilano.zensdk.ZenLog;

public class AdChannelItemApplovin extends AdChannelItem implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener{
    private String TAG="newAds AdChannelItemApplovin";
    private Activity    mActivity=null;
    /**
     * Holds the same value as the base class's unit id. It is used as the zone id.
     */
    private String      mUnitId=null;
    /**
     * Non-null means an ad has been received and not yet shown.
     */
    private AppLovinAd  mAdInstance = null;

    public AdChannelItemApplovin(Activity activity, String channelName, String unitId){
        super(channelName, unitId);
        mActivity = activity;
        mUnitId= unitId;
    }

    @Override
    public boolean cacheAdImp() {
        try {
            // A held ad is reported as loaded at once, with no new request.
            if (mAdInstance != null) {
                adDidLoaded();
                return true;
            }
            // The request is asynchronous, and its result arrives at adReceived or
            // failedToReceiveAd.
            AppLovinSdk.getInstance(mActivity).getAdService().loadNextAdForZoneId(mUnitId, this);
        } catch (Exception ex) {
            adLoadFailed("10000");
            ex.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean showAdImp() {
        ZenLog.print(TAG, "Applovin start to show!");
        try {
            // With no held ad, "10001" is reported and the unit resets to INITIAL.
            if(mAdInstance == null){
                adShowFailed("10001");
                return false;
            }
            AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(mActivity), mActivity);
            dialog.setAdDisplayListener(this);
            dialog.setAdClickListener(this);
            dialog.showAndRender(mAdInstance);
            // The ad is cleared once handed to the dialog, so the next cacheAdImp requests a fresh
            // one.
            mAdInstance = null;
        } catch (Exception ex) {
            adShowFailed("10000");
            ex.printStackTrace();
        }
        return false;
    }

    //applovin-listener
    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        // The ad is stored before adDidLoaded, so the unit reaches READY only with an ad in hand.
        mAdInstance = appLovinAd;
        adDidLoaded();
    }

    //applovin-listener
    @Override
    public void failedToReceiveAd(int errorCode) {
        adLoadFailed("error code: " + errorCode);
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        ZenLog.print(TAG, "Applovin shown!");
        adShowSucceed();
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        // Hiding the ad counts as a close and resets the unit to INITIAL.
        adClose();
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        adClick();
    }
}
