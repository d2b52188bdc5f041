/*
 * Drives a Google AdMob interstitial for one ad unit through the shared load and show state
 * machine in InterstitialViewControllerBase. The base calls cacheInterstitialImpl and showImpl,
 * and the SDK reports back through the AdListener methods here, each forwarded to the matching
 * base transition. isReady combines the SDK's own loaded flag with the base state according to the
 * manager's isReadyFrom setting. A load that throws and a close event that never arrives both
 * become delayed base calls, so the state machine still advances.
 */
package com.torreno.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.brilano.ad.InterstitialViewManager;
import com.brilano.ad.ZenAdManager;
import com.brilano.types.AD_STATE;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.HashMap;
import java.util.Map;

public class AdmobInterstitialViewController extends InterstitialViewControllerBase implements InterstitialViewController{
	
	/**
	 * Shared by every instance: each load request attaches all mediation extras bundles registered
	 * here at the moment of the call.
	 */
	public static Map<Class<? extends MediationAdapter>, Bundle> NetworkExtrasBundleMap = new HashMap<Class<? extends MediationAdapter>, Bundle>();
	
    private static final String TAG = "AdmobInterstitial";
    private static final String TAG_IAP_AD = "Iap-Ad";
	private InterstitialAd m_interstitial = null;
	private String m_admobUnitId = null;
	
	/**
	 * Registers this object as the AdMob listener, so the onAd callbacks below receive the SDK's
	 * events for this unit.
	 */
	public AdmobInterstitialViewController(Context context,final String admobUnitId, int delayToNextCache, int tryCacheTimes, InterstitialViewManager interstitialViewManager, boolean isAsynAdLoading, boolean loadOnce) {
		super(delayToNextCache, tryCacheTimes, loadOnce, interstitialViewManager);
        m_admobUnitId = admobUnitId;
		m_interstitial = new InterstitialAd(context);
        m_interstitial.setAdUnitId(admobUnitId);
		m_interstitial.setAdListener(this);
	}

	@Override
	public boolean isReady() {

        // These defaults matter off the main thread. The SDK flag stays true, so "both" mode
        // returns the base state, and "sdk" mode also keeps the base state unchanged.
        boolean isLoadedFromSdk = true;
        boolean runOnUiThread = false;
        boolean isLoadedFromCallBack = true;
        // The admob sdk state can only be queried on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            isLoadedFromSdk = m_interstitial.isLoaded();
            runOnUiThread = true;
        }


        isLoadedFromCallBack = super.isReady();

        ZenLog.print(TAG, getAdChannelName() + ": [" + this.getAdUnitId() + "]"
                + " isReady from admob sdk: " + isLoadedFromSdk + ", isReady from zensdk: " + isLoadedFromCallBack
                + ", runOnUiThread: " + runOnUiThread);

        // Reset the ad state.
        if (!isLoadedFromSdk && isLoadedFromCallBack) {
            // When the base thinks an ad is ready but the SDK has none, the state drops to initial
            // so the next cacheInterstitial starts a fresh load; the value already read into
            // isLoadedFromCallBack is left as it was.
            m_adState = AD_STATE.AD_STATE_INITIAL;
        }

        // A setting that matches none of the three strings behaves like "callback" and returns the
        // base state.
        String isReadyFrom = ZenAdManager.getInstance().getIsReadyFrom();
        if (isReadyFrom.equals("sdk")) {
            if (runOnUiThread) {
                isLoadedFromCallBack = isLoadedFromSdk;
            }
        } else if (isReadyFrom.equals("callback")) {
            // do nothing
        } else if (isReadyFrom.equals("both")) {
            isLoadedFromCallBack = isLoadedFromSdk && isLoadedFromCallBack;
        }


		return isLoadedFromCallBack;
	}
	
	@Override
	public void cacheInterstitialImpl() {
		try {
            AdRequest.Builder builder = new AdRequest.Builder();
            for (Map.Entry< Class<? extends MediationAdapter>, Bundle> entry : NetworkExtrasBundleMap.entrySet()) {
                builder = builder.addNetworkExtrasBundle(entry.getKey(), entry.getValue());
            }
            AdRequest request = builder.build();
            m_interstitial.loadAd(request);
		}
		catch(Exception exception) {
			// Delayed rather than called directly, so that cacheInterstitial in the base first
			// reports onCacheStarted; -1090 falls outside the message table and is reported as
			// "unknown error".
			ZenSDK.AsyncRunOnUiThreadDelayed(new Runnable(){

				@Override
				public void run() {
					onAdFailedToLoad(-1090);				
				}
				
			}, 1000);
		}
	}

	@Override
	public void showImpl() {
		try {
			m_interstitial.show();
			// Fallback dismissal: the base ignores it if onAdClosed already reset the flag, so it
			// only acts when no close event came.
			ZenSDK.AsyncRunOnUiThreadDelayed(new Runnable() {

				@Override
				public void run() {
					interstitialDidDismiss();
				}
			}, 30 * 1000); //Call "ad dismissed" after 30 seconds
		}
		catch(Exception exception) {
            ZenSDK.AsyncRunOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    interstitialDidDismiss();
                }
            }, 1 * 1000); //Call "ad dismissed" after 1 second

		}

	}

	/*
	 * Called when an ad request successfully returned an ad.
	 * Triggered function: com.google.android.gms.ads.AdListener.onAdLoaded()
	 */	
	@Override
	public void onAdLoaded() {
        boolean isLoaded = m_interstitial.isLoaded();

        ZenLog.print(TAG, getAdChannelName() + ": [" + this.getAdUnitId() + "] [onAdLoaded]"
                + " isLoaded: " + isLoaded);

		super.interstitialDidLoad();
	}

	/*
	 * Called when an ad request failed.
	 * Triggered function: com.google.android.gms.ads.AdListener.onAdFailedToLoad()
	 */	
	@Override
	public void onAdFailedToLoad(int errorCode) {
		String errorMessage = "";
		String[] messages = {"ERROR_CODE_INTERNAL_ERROR",
							"ERROR_CODE_INVALID_REQUEST",
							"ERROR_CODE_NETWORK_ERROR",	
							"ERROR_CODE_NO_FILL"};
		// Codes 0 to 3 index the table, e.g. 2 gives ERROR_CODE_NETWORK_ERROR; negative or larger
		// codes become "unknown error".
		errorMessage = (errorCode >= 0 && errorCode < messages.length) ? messages[errorCode] : "unknown error";
		super.interstitialFailedToLoad(errorMessage);
	}

	/*
	 * Called when the ad is closed.
	 * Triggered function: com.google.android.gms.ads.AdListener.onAdClosed
	 */	
	@Override
	public void onAdClosed() {

        super.interstitialDidDismiss();
	}

	/*
	 * Called when the user taps the ad and leaves the application.
	 * Triggered function: com.google.android.gms.ads.AdListener.onAdLeftApplication
	 */	
	@Override
	public void onAdLeftApplication() {

        super.interstitialDidClick();
	}

	@Override
	public String getAdUnitId() {
		return m_admobUnitId;
	}

}
