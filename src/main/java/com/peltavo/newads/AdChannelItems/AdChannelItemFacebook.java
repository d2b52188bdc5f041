/*
 * Wraps an Audience Network interstitial as an AdChannelItem. The ad object is created with the
 * unit id and reports to this item as its listener. cacheAdImp reuses an ad that is loaded and not
 * yet shown, and otherwise starts an asynchronous load. showAdImp shows the ad and marks it shown.
 */
package com.peltavo.newads.AdChannelItems;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class AdChannelItemFacebook extends AdChannelItem implements InterstitialAdListener{
    private String TAG = "newAds AdChannelItemFacebook";
    private InterstitialAd mInterstitialAd=null;

    public AdChannelItemFacebook(Activity activity, String channelName, String unitId){
        super(channelName, unitId);
        try {
            // If this fails, the field stays null. The later calls then throw, and they are caught
            // and reported as "10000".
            mInterstitialAd = new InterstitialAd(activity, unitId);
            mInterstitialAd.setAdListener(this);
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    @Override
    public boolean cacheAdImp() {
        try {
            // A loaded ad that has not been shown is reported as loaded again, with no new
            // request.
            if (mInterstitialAd.isAdLoaded() && !mShowed) {
                adDidLoaded();
                return true;
            }

            mShowed = false;
            mInterstitialAd.loadAd();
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
            // Marked shown before show runs, so the next cacheAdImp loads a new ad even if showing
            // throws.
            mShowed = true;
            mInterstitialAd.show();
            return true;
        } catch (Exception ex) {
            adShowFailed("10000");
            ex.printStackTrace();
            return false;
        }
    }



    /*
     * Facebook
     */
    @Override
    public void onInterstitialDisplayed(Ad ad) {
        adShowSucceed();
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        adClose();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Every SDK error arrives here and is reported as a load failure, which resets the unit to
        // INITIAL.
        adLoadFailed(adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        adDidLoaded();
    }

    @Override
    public void onAdClicked(Ad ad) {
        adClick();
    }

    /**
     * Impressions are not forwarded.
     */
    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
