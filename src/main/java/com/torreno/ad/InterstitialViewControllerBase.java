package com.torreno.ad;

import com.google.android.gms.ads.AdListener;
import com.brilano.ad.InterstitialViewManager;
import com.brilano.ad.ZenAdManager;
import com.brilano.ad.ZenAdUtils;
import com.brilano.ad.ZenSDKAdChannel;
import com.brilano.types.AD_STATE;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

/**
 * The state machine goes INITIAL → LOADING → READY → SHOWING → INITIAL, and a failed load goes
 * LOADING → INITIAL. Subclasses supply cacheInterstitialImpl, showImpl and getAdUnitId, and report
 * back through the interstitialDid* methods.
 */
public class InterstitialViewControllerBase extends AdListener implements InterstitialViewController {
	
	protected AD_STATE m_adState = AD_STATE.AD_STATE_INITIAL;
	//each ad unit has a specific flag when it's shown. The invalid flag means no ad is being shown.
	private int m_flag = ZenConstants.getInvalidAdFlag();
	private long m_startCacheTimestamp = 0; //unit: ms(millisecond). 0 indicates that the cache is not in action.
	private long m_endCacheTimestamp = 0; //unit: ms(millisecond). 0 indicates that there is no loaded ad.
	private final int m_delayToNextCache;
	private final int m_tryCacheTimes;
	private final boolean m_loadOnce;
	private int m_currentTryCacheTimes = 0;
	private InterstitialViewManager m_interstitialViewManager = null;
	private int m_loadTimes = 0;

	InterstitialViewControllerBase(int delayToNextCache, int tryCacheTimes, boolean loadOnce,
			InterstitialViewManager interstitialViewManager) {
		m_delayToNextCache = delayToNextCache;
		m_tryCacheTimes = tryCacheTimes;
		m_loadOnce = loadOnce;
		m_interstitialViewManager = interstitialViewManager;
	}

	@Override
	public boolean isInStateInitial() {
		return m_adState == AD_STATE.AD_STATE_INITIAL;
	}
	
	@Override
	public boolean isInStateLoading() {
		return m_adState == AD_STATE.AD_STATE_LOADING;
	}

	@Override
	public boolean isReady() {
		final boolean ready = (m_adState == AD_STATE.AD_STATE_READY);
		ZenLog.print(this.getAdChannelName(), new StringBuilder("ad unit [").append(this.getAdUnitId())
						   .append("] is ").append(ready ? "" : "not ").append("ready.").toString());		
		return ready;
	}
	
	@Override
	public void reset() {
		m_adState = AD_STATE.AD_STATE_INITIAL;
		m_flag = ZenConstants.getInvalidAdFlag();
		m_startCacheTimestamp = 0; //unit: ms(millisecond). 0 indicates that the cache is not in action.
		m_endCacheTimestamp = 0; //unit: ms(millisecond). 0 indicates that there is no loaded ad.
		m_currentTryCacheTimes = 0;
	}

	/*it must be implemented in derived class*/
	@Override
	public void cacheInterstitialImpl() {
		ZenLog.print(this.getAdChannelName(), "[Something Wrong] InterstitialViewControllerBase.cacheInterstitialImpl should be implemented in the derived class.");
	}
	
	@Override
	/*start to cache an ad*/
	public void cacheInterstitial() {
		m_loadTimes++;
		// The counter grows on every call, including ignored ones, and reset never clears it. With
		// loadOnce, only the first call ever loads, including reloads from reloadOutOfDateAds.
		if (m_loadOnce && m_loadTimes > 1) return;
		ZenLog.print(this.getAdChannelName(), "[" + this.getAdUnitId() + "] cacheInterstitial in the state "+ this.getStateDescription());
		// In any other state this is a no-op, so a running load or a ready ad is never restarted.
		if(m_adState == AD_STATE.AD_STATE_INITIAL) {
			m_adState = AD_STATE.AD_STATE_LOADING;
			// State and start time are set before the impl runs, so a load callback fired
			// synchronously inside it is accepted and gets a valid duration.
			m_startCacheTimestamp = System.currentTimeMillis();
			this.cacheInterstitialImpl();
			m_interstitialViewManager.onCacheStarted(this.getAdUnitId());
		}
	}

	/*it must be implemented in derived class*/
	@Override
	public void showImpl() {
		ZenLog.print(this.getAdChannelName(), "[Something Wrong] InterstitialViewControllerBase.showImpl should be implemented in the derived class.");
	}

	/*call the showImpl function in derived class*/
	@Override
	public void showInterstitial(int flag) {
		ZenLog.print(this.getAdChannelName(), "[" + this.getAdUnitId() + "] showInterstitial with Flag (" + flag + ") in the state "+ this.getStateDescription());
		if(this.isReady()) {
			m_adState = AD_STATE.AD_STATE_SHOWING;
			// The flag is set before showImpl so a dismiss arriving during or after it passes the
			// flag check in interstitialDidDismiss.
			m_flag = flag;
			this.showImpl();
			
			//this function is never triggered by calling back so we need to trigger it manually
	    	this.doOnShowAdImpl();
		}
	}

	/*when ad cache succeeded, this function should be called in the derived class*/
	public void interstitialDidLoad() {
		ZenLog.print(this.getAdChannelName(), "[" + this.getAdUnitId() + "] the callback indicating that the interstitial has been cached is called in the state " + this.getStateDescription());
		if(m_adState == AD_STATE.AD_STATE_LOADING) {
			m_adState = AD_STATE.AD_STATE_READY;
			m_endCacheTimestamp = System.currentTimeMillis();
			// In milliseconds: start 10000 and end 12500 give 2500.
			final int cacheDuration = (int)(m_endCacheTimestamp - m_startCacheTimestamp);
			m_startCacheTimestamp = 0;
			m_interstitialViewManager.onCacheSucceeded(this.getAdUnitId(), cacheDuration);
			
			// if the ad was asked to show when it was loading, then show it immediately. 
			if(m_interstitialViewManager.getHasAdShownWhenReady()) {
				m_interstitialViewManager.unsetHasAdShownWhenReady();
				m_flag = m_interstitialViewManager.getFlag();
				m_interstitialViewManager.unsetFlag();
                if (ZenAdManager.CanShowAdImmediately()) {
                    ZenLog.print(this.getAdChannelName(), "[" + this.getAdUnitId() + "] Ad is shown when it's ready.");
                    m_adState = AD_STATE.AD_STATE_SHOWING;
                    this.showImpl();
                    
                    //this function is never triggered by calling back so we need to trigger it manually
                    this.doOnShowAdImpl();
                } else {
                    m_interstitialViewManager.onAdFailedToDisplay(this.getAdUnitId(), m_flag);
                    //Notify the ad-flow module that the ad failed to show.
                    ZenSDKAdChannel.Notify_OnAdFinished(this.getAdChannelName(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
                    //Notify publisher that they should raise ad again. 
                    ZenInterstitialAdListener.onShowAdFailed(this.getAdChannelName(), m_flag);
                    m_flag = ZenConstants.getInvalidAdFlag();//After this calling, the m_flag of current ad channel would be reset to ZenConstants.getInvalidAdFlag(). So it could prevent from re-entrance of the function onShowAdFailed.
                }
			}
		}
	}

	/*when ad cache failed, this function should be called in the derived class*/
	public void interstitialFailedToLoad(final String error) {
		ZenLog.print(this.getAdChannelName(), "[" + this.getAdUnitId() + "] the callback indicating that the interstitial"
					 + " has failed to cache is called with the error " + error + " in the state " + this.getStateDescription());
		if(m_adState == AD_STATE.AD_STATE_LOADING) {
			m_adState = AD_STATE.AD_STATE_INITIAL;
			m_startCacheTimestamp = 0;
			m_interstitialViewManager.onCacheFailed(this.getAdUnitId(), error);
		}
	}

	/*when ad is closed, this function should be called in the derived class*/
	public void interstitialDidDismiss() {
		ZenLog.print(this.getAdChannelName(), "[" + this.getAdUnitId() + "] the callback indicating that the interstitial has been dismissed " +
					"is called in the state " + this.getStateDescription());

	    //ignore a repeated dismiss once the flag has been reset
	    if(m_flag == ZenConstants.getInvalidAdFlag()) {
	        return;
	    }
	    
		if(m_adState == AD_STATE.AD_STATE_SHOWING) {
			
			m_adState = AD_STATE.AD_STATE_INITIAL;
			m_interstitialViewManager.onAdDisplayed(this.getAdUnitId(), m_flag);
			
			// Cleared only after onAdDisplayed, so the manager gets the flag of the ad just shown.
			m_flag = ZenConstants.getInvalidAdFlag();
		}
	}

	/*when the user clicks the ad, this function should be called in the derived class*/
	public void interstitialDidClick(){
		ZenLog.print(this.getAdChannelName(), "[" + this.getAdUnitId() + "] the callback indicating that the interstitial has been clicked is called");
		ZenInterstitialAdListener.onClickAd(this.getAdChannelName(), this.getAdUnitId());
	}

	@Override
	public int getDelayToNextCache() {
		return m_delayToNextCache;
	}
	
	@Override
	public int getTryCacheTimes() {
		return m_tryCacheTimes;
	}
	
	@Override
	public int getCurrentTryCacheTimes() {
		return m_currentTryCacheTimes;
	}
	
	@Override
	public void increaseCurrentTryCacheTimes() {
		++m_currentTryCacheTimes;		
	}

	@Override
	public void resetCurrentTryCacheTimes() {
		m_currentTryCacheTimes = 0;
	}
	
	@Override
	public String getAdUnitId() {
		ZenLog.print(this.getAdChannelName(), "[Something Wrong] InterstitialViewControllerBase.getAdUnitId should be implemented in the derived class.");
		return ZenConstants.getInvalidAdUnitId();
	}

	@Override
	public final String getAdChannelName() {
		return m_interstitialViewManager.getAdChannelName();
	}

    @Override
    public void doShowAd(int flag) {
        this.showInterstitial(flag);
    }	
	
    @Override
    public void reloadOutOfDateAds(int maxAge /*unit: seconds*/) {
        // Example: ready at 100000 ms and now 3700000 ms gives adAge 3600000. With maxAge 3599,
        // 3600 > 3599 and it reloads. Integer division truncates, so 3599999 ms counts as 3599.
        final int adAge = (int)(System.currentTimeMillis() - m_endCacheTimestamp); //unit: ms
        // m_endCacheTimestamp is non-zero only from a successful load until a show or reset, so
        // only ready, unshown ads are reloaded.
        if(adAge / 1000 > maxAge && m_endCacheTimestamp > 0) {
            // Reset first, because cacheInterstitial only starts a load from INITIAL.
            this.reset();
            this.cacheInterstitial();
            ZenAdUtils.onReloadOutOfDateAds(this.getAdChannelName(), this.getAdUnitId(), adAge);
        }
    }
	
	private final String getStateDescription() {
		// The array order must match AD_STATE's ordinal order. An extra enum constant would index
		// past the end.
		return (new String[]{"AD_STATE_INITIAL", "AD_STATE_LOADING", "AD_STATE_READY", "AD_STATE_SHOWING"})[m_adState.ordinal()];
	}
	
    private void doOnShowAdImpl() {
        // Age is taken before the timestamp is cleared. Clearing it stops reloadOutOfDateAds from
        // acting on an ad already shown.
        final int adAge = (int)(System.currentTimeMillis() - m_endCacheTimestamp); //unit: ms
        m_endCacheTimestamp = 0;
        ZenAdUtils.doOnShowAd(this.getAdUnitId(), adAge);
    }
}
