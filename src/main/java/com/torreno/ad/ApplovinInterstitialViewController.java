/*
 * Loads and shows an AppLovin interstitial for one zone id on behalf of
 * InterstitialViewControllerBase. cacheInterstitialImpl asks the SDK for the zone's next ad with
 * this object as load listener. adReceived stores the ad and marks the unit ready, and showImpl
 * later renders that stored ad in a new dialog whose display and click events also come back here.
 * Hiding the dialog ends the show in the base.
 */
package com.torreno.ad;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.brilano.ad.InterstitialViewManager;
import com.brilano.zensdk.ZenLog;

public class ApplovinInterstitialViewController extends InterstitialViewControllerBase implements 
																									AppLovinAdLoadListener,
																									AppLovinAdDisplayListener,
																									AppLovinAdClickListener {
	private static final String TAG = "ZenAdItemAppLovin";
	private Activity m_activity = null;
	private AppLovinAd m_ad = null;
	private String m_zoneId = "";

	public ApplovinInterstitialViewController(Context context, final String unitId, 
			int delayToNextCache, int tryCacheTimes, InterstitialViewManager interstitialViewManager, boolean loadOnce) {
		super(delayToNextCache, tryCacheTimes, loadOnce, interstitialViewManager);
		// The context must be an Activity, since both the SDK instance and the dialog are built
		// from it; any other context fails this cast.
		m_activity = (Activity) context;
		m_zoneId = unitId;
	}

	@Override
	public void cacheInterstitialImpl() {
		ZenLog.print(TAG, "Applovin start to cache!");
		try{
			AppLovinSdk.getInstance(m_activity).getAdService().loadNextAdForZoneId(m_zoneId, this);
		}
		catch(Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void showImpl() {
		ZenLog.print(TAG, "Applovin start to show!");

		try {
			// Without a received ad there is nothing to render, so no dialog is created.
			if (m_ad == null) return;
			
			final AppLovinInterstitialAdDialog inter = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(m_activity), m_activity);
			inter.setAdDisplayListener(this);
			inter.setAdClickListener(this);
			inter.showAndRender(m_ad);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getAdUnitId() {
		return m_zoneId;
	}

	@Override
	public void adReceived(AppLovinAd ad) {
		ZenLog.print(TAG, "Applovin load success!");

		m_ad = ad;
		interstitialDidLoad();
	}

	@Override
	public void failedToReceiveAd(int errorCode) {
		ZenLog.print(TAG, "Applovin load failed!");

		// The base receives text such as "error code: 5" and moves a loading unit back to initial.
		interstitialFailedToLoad("error code: " + errorCode);
	}

	@Override
	public void adDisplayed(AppLovinAd ad) {
		// Only logged: the base already records the show inside showInterstitial.
		ZenLog.print(TAG, "Applovin shown!");
	}

	@Override
	public void adHidden(AppLovinAd ad) {
		ZenLog.print(TAG, "Applovin closed!");
		interstitialDidDismiss();
	}

	@Override
	public void adClicked(AppLovinAd ad) {
		ZenLog.print(TAG, "Applovin clicked!");
		interstitialDidClick();
	}
}
