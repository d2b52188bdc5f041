/*
 * Wraps a Google Mobile Ads interstitial as an AdChannelItem. The ad object registers this item as
 * its listener, so SDK callbacks flow into the base class's ad* methods. cacheAdImp either reuses
 * a loaded ad that has not been shown or builds a request with every entry of the shared
 * network-extras map. showAdImp shows the loaded ad. Load errors are reported by name where the
 * code is in range.
 */
package com.peltavo.newads.AdChannelItems;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdapter;

import java.util.HashMap;
import java.util.Map;

public class AdChannelItemAdmob extends AdChannelItem{
    private String TAG = "newAds AdChannelItemAdmob";
    /**
     * Indexed by the SDK error code in onAdFailedToLoad. For example, code 2 gives
     * "ERROR_CODE_NETWORK_ERROR", and any code outside 0 to 3 gives "unknown error".
     */
    private String mErrorDesc[] = { "ERROR_CODE_INTERNAL_ERROR", "ERROR_CODE_INVALID_REQUEST", "ERROR_CODE_NETWORK_ERROR", "ERROR_CODE_NO_FILL"};
    private InterstitialAd        mInterstitialAd = null;
    /**
     * Static, so it is shared by every instance. Each entry is added to every request that
     * cacheAdImp builds.
     */
    public static Map<Class<? extends MediationAdapter>, Bundle> networkExtrasBundleMap = new HashMap<Class<? extends MediationAdapter>, Bundle>();

    public AdChannelItemAdmob(Activity activity, String channelName, String unitId){
        super(channelName, unitId);

        try {
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId(unitId);
            mInterstitialAd.setAdListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean cacheAdImp() {
        try {
            // An ad that is loaded but not yet shown is reported as loaded right away, with no new
            // request. Because the base class set LOADING first, this moves the unit to READY.
            if (mInterstitialAd != null && mInterstitialAd.isLoaded() && !mShowed) {
                adDidLoaded();
                return true;
            }

            // A new load begins, so the shown flag is cleared.
            mShowed = false;
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            for (Map.Entry<Class<? extends MediationAdapter>, Bundle> entry : networkExtrasBundleMap.entrySet()) {
                adRequestBuilder = adRequestBuilder.addNetworkExtrasBundle(entry.getKey(), entry.getValue());
            }
            AdRequest adRequest = adRequestBuilder.build();
            if(mInterstitialAd != null) {
                mInterstitialAd.loadAd(adRequest);
            }else {
                adLoadFailed("10001");
            }
        } catch (Exception ex) {
            // Any exception while building or sending the request is reported as "10000", which
            // resets the unit to INITIAL.
            adLoadFailed("10000");
            return false;
        }
        return true;
    }

    @Override
    public boolean showAdImp() {
        // This is set before the show attempt, so even after a failed show the next cacheAdImp
        // requests a fresh ad instead of reusing the old one.
        mShowed = true;
        try {
            if(mInterstitialAd != null) {
                if(mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.show();
                    return true;
                }
                else {
                    // No loaded ad is reported as "10001", and adShowFailed returns the unit to
                    // INITIAL.
                    adShowFailed("10001");
                    return false;
                }
            }
        } catch (Exception ex) {
            adShowFailed("10000");
        }
        return false;
    }

    /**
     * Called when an ad is loaded.
     */
    @Override
    public void onAdLoaded() {

        adDidLoaded();
    }

    /**
     * Called when ad loading fails.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        String error = "unknown error";
        // The bounds check keeps negative or unknown codes from indexing past the array.
        if( errorCode>=0 && errorCode<mErrorDesc.length )
        {
            error = mErrorDesc[errorCode];
        }
        adLoadFailed(error);
    }

    /**
     * Called when an ad is shown.
     */
    @Override
    public void onAdOpened() {
        adShowSucceed();
    }

    /**
     * Called when an ad is closed.
     */
    @Override
    public void onAdClosed() {
        // Closing resets the unit to INITIAL, so it can be loaded again.
        adClose();
    }

    /**
     * Called when the user leaves the app from the ad; reported as a click.
     */
    @Override
    public void onAdLeftApplication ()
    {
        adClick();
    }
}
