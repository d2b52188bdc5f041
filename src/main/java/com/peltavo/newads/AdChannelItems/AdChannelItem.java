/*
 * Tracks one interstitial ad unit through a load-and-show cycle and reports each ad event to
 * AdsManager, keyed by the unit id. The state moves from INITIAL to LOADING in cacheAdInterface,
 * then to READY when a load is reported, and then to SHOWING in showAdInterface. Subclasses supply
 * cacheAdImp and showAdImp for one ad network and turn that network's callbacks into the ad*
 * methods here. A load failure, a show failure, a close, a dismiss or a bid result returns the
 * state to INITIAL, so the unit can be loaded again.
 */
package com.peltavo.newads.AdChannelItems;

import com.google.android.gms.ads.AdListener;
import com.peltavo.newads.AdsManager;
import com.brilano.types.AD_STATE;
import com.brilano.zensdk.ZenLog;

public class AdChannelItem extends AdListener implements AdChannelItemInterface{
    private static String TAG = "newAds AdChannelItem";
    /**
     * Shared with subclasses, and read by isReady, which is true only in READY.
     */
    protected AD_STATE m_adState = AD_STATE.AD_STATE_INITIAL;
    private String mChannelName = null;
    private String mUnitId = null;

    protected boolean mShowed = false; // set once an ad has been shown, so a still-loaded ad is not reported as ready again

    @Override
    public String getChannelName(){
        return mChannelName;
    }

    @Override
    public String getUnitId(){
        return mUnitId;
    }

    @Override
    public boolean isReady(){
        return m_adState == AD_STATE.AD_STATE_READY;
    }

    @Override
    public void reset(){
        m_adState = AD_STATE.AD_STATE_INITIAL;
    }

    public AdChannelItem(String channelName, String unitId){
        mChannelName = channelName;
        mUnitId = unitId;
    }
    /**
     * A load starts only from INITIAL. In LOADING, READY or SHOWING this returns false and does
     * not call cacheAdImp. The state is set to LOADING before cacheAdImp runs, so if cacheAdImp
     * calls adDidLoaded at once for an ad already loaded, the state still moves to READY.
     */
    public boolean cacheAdInterface(){
        if(m_adState == AD_STATE.AD_STATE_INITIAL){
            m_adState = AD_STATE.AD_STATE_LOADING;
            return cacheAdImp();
        }
        return false;
    }

    /**
     * Subclasses override these defaults with their own network's calls.
     */
    public boolean cacheAdImp(){            return false ;}
    public void onResume() {}
    public void onPause() {}
    public void onDestroy() {}

    /**
     * SHOWING is set before showAdImp runs, so if showAdImp calls adShowFailed its reset leaves
     * the state at INITIAL and not SHOWING.
     */
    public boolean showAdInterface(){
        if(isReady()) {
            m_adState = AD_STATE.AD_STATE_SHOWING;
            return showAdImp();
        }
        return false;
    }
    public boolean showAdImp(){            return false ;}

    /**
     * The event is always sent, but the state only moves from LOADING to READY. A late load
     * callback after a reset leaves the state at INITIAL.
     */
    public void adDidLoaded(){
        AdsManager.constructCBMsgAndSendIt(getUnitId(), "adDidLoaded", "");
        if(m_adState == AD_STATE.AD_STATE_LOADING) {
            m_adState = AD_STATE.AD_STATE_READY;
        }
    }

    public void adLoadFailed(String strResult){
        AdsManager.constructCBMsgAndSendIt(getUnitId(), "adLoadFailed", strResult);
        ZenLog.print(TAG, "AdChannel ["+getChannelName()+"] unitId ["+ getUnitId() +"] the callback indicating that the interstitial has failed to cache with the error " + strResult + " in the state ");
        reset();
    }

    /**
     * The state is not changed here, so the unit stays in SHOWING until it is closed, dismissed or
     * fails.
     */
    public void adShowSucceed(){
        AdsManager.constructCBMsgAndSendIt(getUnitId(), "adShowSucceed", "");
    }

    public void adShowFailed(String strResult){
        AdsManager.constructCBMsgAndSendIt(getUnitId(), "adShowFailed", strResult);
        // Back to INITIAL, so the unit can load again.
        reset();
    }

    public void adClick(){
        AdsManager.constructCBMsgAndSendIt(getUnitId(), "adClick", "");
    }

    public void adClose(){
        AdsManager.constructCBMsgAndSendIt(getUnitId(), "adClose", "");
        reset();
    }

    public void adDismiss(){
        AdsManager.constructCBMsgAndSendIt(getUnitId(), "adDismiss", "");
        reset();
    }

    /**
     * A bid result also returns the unit to INITIAL.
     */
    public void adBidSucceed(String strResult){
        AdsManager.constructCBMsgAndSendIt(getUnitId(), "adBidSucceed", strResult);
        reset();
    }
}
