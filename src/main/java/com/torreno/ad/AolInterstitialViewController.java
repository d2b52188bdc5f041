/*
 * Supplies only a placement id as the ad unit id to the shared state machine in
 * InterstitialViewControllerBase; the cache and show hooks have empty bodies, so no ad SDK is
 * contacted from here.
 */
package com.torreno.ad;

import android.content.Context;

import com.brilano.ad.InterstitialViewManager;

public class AolInterstitialViewController extends InterstitialViewControllerBase{
	private Context m_context = null;
	private String m_placementId = null;

	public AolInterstitialViewController(Context context, final String placementId, 
			int delayToNextCache, int tryCacheTimes, InterstitialViewManager interstitialViewManager, boolean loadOnce) {
		super(delayToNextCache, tryCacheTimes, loadOnce, interstitialViewManager);
		m_context = context;
		m_placementId = placementId;
	}

	@Override
	public void cacheInterstitialImpl() {
		/*cache the interstitial ad here*/
	}

	@Override
	public void showImpl() {
		/*show the interstitial ad here*/
	}

	@Override
	public String getAdUnitId() {
		return m_placementId;
	}


}
