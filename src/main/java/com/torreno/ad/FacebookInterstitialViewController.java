/*
 * Wraps a Facebook InterstitialAd for one placement and feeds its listener events into
 * InterstitialViewControllerBase. A load marks the unit ready, an error reports the SDK's message
 * as a load failure, dismissal ends the show, and clicks are passed on. Exceptions from loading or
 * showing are only printed.
 */
package com.torreno.ad;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.brilano.ad.InterstitialViewManager;

public class FacebookInterstitialViewController extends InterstitialViewControllerBase implements InterstitialAdListener{
	private String m_placementId = null;
	private InterstitialAd m_interstitialAd = null;

	public FacebookInterstitialViewController(Context context, final String placementId, 
			int delayToNextCache, int tryCacheTimes, InterstitialViewManager interstitialViewManager, boolean loadOnce) {
		super(delayToNextCache, tryCacheTimes, loadOnce, interstitialViewManager);
		m_placementId = placementId;
		m_interstitialAd = new InterstitialAd(context, placementId);
		m_interstitialAd.setAdListener(this);
	}

	@Override
	public void cacheInterstitialImpl() {
		/*cache the interstitial ad here*/
		try{
			m_interstitialAd.loadAd();
		}
		catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void showImpl() {
		/*show the interstitial ad here*/
		try{
			m_interstitialAd.show();
		}
		catch(Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public String getAdUnitId() {
		return m_placementId;
	}

	@Override
	public void onAdClicked(Ad fbAd) {
		super.interstitialDidClick();		
	}

	@Override
	public void onAdLoaded(Ad fbAd) {
		super.interstitialDidLoad();		
	}

	/**
	 * The base acts on this only while loading, so an error reported during a show changes no
	 * state.
	 */
	@Override
	public void onError(Ad fbAd, AdError fbAdError) {
		super.interstitialFailedToLoad(fbAdError.getErrorMessage());
	}

	@Override
	public void onInterstitialDismissed(Ad fbAd) {
		super.interstitialDidDismiss();
	}

	/**
	 * Left empty because the base already does its show bookkeeping when showInterstitial calls
	 * showImpl.
	 */
	@Override
	public void onInterstitialDisplayed(Ad fbAd) {
		
	}

	@Override
	public void onLoggingImpression(Ad fbAd) {
		
	}
}
