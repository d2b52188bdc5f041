/*
 * Tracks one banner ad unit through a state machine: caching moves INITIAL to LOADING, a load
 * callback moves LOADING to READY, showing moves READY to SHOWING, and hiding returns SHOWING to
 * READY. Subclasses do the network work in the *Imp hooks, which return false here. They report
 * results through adDidLoaded and adLoadFailed, which forward a message via AdsManager; a failed
 * load resets to INITIAL so caching can start again.
 */
package com.peltavo.newads.AdChannelBannerItems;

import com.google.android.gms.ads.AdListener;
import com.peltavo.newads.AdsManager;
import com.brilano.types.AD_STATE;

public class AdChannelBannerItem extends AdListener implements AdChannelBannerItemInterface{

	private static String TAG = "newAds AdChannelBannerItem"; 
	
	protected AD_STATE m_adState = AD_STATE.AD_STATE_INITIAL;

	private String mChannelName = null;
	private String mUnitId = null;
	
	public AdChannelBannerItem(String channelName, String unitId){
		mChannelName = channelName;
		mUnitId = unitId;
	}
		
	@Override
	public boolean cacheAdBannerImp(){ return false; }
	@Override 
	public boolean cacheAdBannerInterface() {
		// A call in any state other than INITIAL returns false without running the hook.
		if( m_adState == AD_STATE.AD_STATE_INITIAL ){
			m_adState = AD_STATE.AD_STATE_LOADING;
			return cacheAdBannerImp();
		}
		return false; 
	}
	
	@Override
	public String getChannelName() {
		return mChannelName;
	}
	
	@Override 
	public String getUnitId(){
		return mUnitId;
	}
	
	@Override 
	public boolean isReady(){
		return m_adState == AD_STATE.AD_STATE_READY ? true : false;
	}
	
	@Override
	public boolean showAdBannerImp(){ return false; }
	@Override
	public boolean showAdBannerInterface() {
		if( isReady() ){
			m_adState = AD_STATE.AD_STATE_SHOWING;
			return showAdBannerImp();
		}
		return false;
	}
	
	@Override
	public boolean hideAdBannerImp(){ return false; }
	@Override
	public boolean hideAdBannerInterface() {
		if( m_adState == AD_STATE.AD_STATE_SHOWING )
		{
			m_adState = AD_STATE.AD_STATE_READY;
		}

		// The hook runs from any state, so a hide still reaches the subclass when nothing was
		// showing.
		return hideAdBannerImp();
	}
	
	@Override
	public void reset(){
		m_adState = AD_STATE.AD_STATE_INITIAL;
	}
	
	public void adDidLoaded(){
		AdsManager.constructCBMsgAndSendIt(getUnitId(), "adDidLoaded", "");
		// The message goes out from any state, but only a LOADING item becomes READY, so a result
		// arriving after reset() leaves it INITIAL.
		if( m_adState == AD_STATE.AD_STATE_LOADING ){
			m_adState = AD_STATE.AD_STATE_READY;
		}
	}
	
	public void adLoadFailed(String desc){
		AdsManager.constructCBMsgAndSendIt(getUnitId(), "adLoadFailed", desc);
		reset();
	}
	
	
}
