/*
 * Wraps an AppLovin incentivized interstitial as an AdChannelRvItem. The interstitial is created
 * for the unit id in the constructor. preload delivers an ad to adReceived, which keeps it until
 * showAdImp passes it to show, with this item as the playback, display and click listener. A held
 * ad is reused by cacheAdImp, and it is cleared after showing. Completion is reported only when
 * playback ends fully watched. Load error codes are turned into the name of the matching public
 * field of AppLovinErrorCodes, found by reflection.
 */
package com.peltavo.newads.AdChannelRvItems;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.lang.reflect.Field;

public class AdChannelRvItemApplovin extends AdChannelRvItem implements AppLovinAdLoadListener, AppLovinAdDisplayListener, AppLovinAdClickListener, AppLovinAdVideoPlaybackListener {
    private String TAG = "newAds AdChannelItemRvApplovin";
    private Activity                        activity;
    /**
     * Non-null means an ad has been received and not yet shown.
     */
    private AppLovinAd mAdInstance = null;
    private AppLovinIncentivizedInterstitial incentivizedInterstitial; // Created in constructor

    public AdChannelRvItemApplovin(Activity activity, String channelName, String unitId){
        super(channelName, unitId);
        this.activity = activity;

        try {
            // If creation fails, the field stays null, and the later calls throw and are reported
            // as "10000".
            this.incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(unitId, AppLovinSdk.getInstance(activity));
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    @Override
    public boolean cacheAdImp() {
        try {
            // A held ad is reported as loaded at once, with no new preload.
            if (mAdInstance != null) {
                adDidLoaded();
                return true;
            }
            // The result arrives asynchronously at adReceived or failedToReceiveAd.
            this.incentivizedInterstitial.preload(this);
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
            if (mAdInstance == null) {
                adShowFailed("10001");
                return false;
            }
            // The null argument passes no reward listener. This item receives the playback,
            // display and click callbacks.
            incentivizedInterstitial.show(mAdInstance, activity, null, this, this, this);
            // The held ad is cleared, so the next cacheAdImp preloads a new one.
            mAdInstance = null;
            return true;
        } catch (Exception ex) {
            adShowFailed("10000");
            ex.printStackTrace();
            return false;
        }
    }

    // AppLovinAdLoadListener
    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        // The ad is stored before adDidLoaded, so READY always comes with an ad to show.
        mAdInstance = appLovinAd;
        adDidLoaded();
    }

    // AppLovinAdLoadListener
    @Override
    public void failedToReceiveAd(int errorCode) {
        // Report the name of the matching AppLovinErrorCodes constant, or the raw code if none matches
        String error = "" + errorCode;
        // Each public field whose int value equals the code replaces error, so with duplicate
        // values the last matching field wins. A field that cannot be read as an int throws, which
        // ends the scan. The exception is caught, and the name found so far or the raw code is
        // kept.
        try {
            Class<?> c = Class.forName("com.applovin.sdk.AppLovinErrorCodes");
            for(Field field: c.getFields()){
                if(field.getInt(c) == errorCode){
                    error = field.getName();
                }
            }
        } catch (Exception ex) { ex.printStackTrace(); }

        adLoadFailed(error);
    }

    // AppLovinAdDisplayListener
    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        adShowSucceed();
    }

    // AppLovinAdDisplayListener
    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        // Hiding the ad counts as a close and resets the unit to INITIAL.
        adClose();
    }

    // AppLovinAdClickListener
    @Override
    public void adClicked(AppLovinAd ad) {
        adClick();
    }

    /**
     * Called when video starts playing.
     *
     * @param ad
     */
    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {

    }

    /**
     * Called when video ends. Provides a boolean to indicate if the video was played in full
     *
     * @param ad                    the current {@link AppLovinAd}
     * @param percentViewed
     * @param fullyWatched
     */
    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
        // Only a full watch reports completion. A partial view still reaches adHidden, but it
        // sends no completion event.
        if (fullyWatched)
        {
            adCompleted();
        }
    }
}
