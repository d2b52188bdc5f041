/*
 * Tracks one rewarded-video ad unit through loading and showing, and sends each event to
 * AdsManager with an "adRv" prefix, keyed by the unit id. The state moves from INITIAL to LOADING
 * in cacheAdInterface, then to READY in adDidLoaded, and then to SHOWING in showAdInterface.
 * Subclasses supply the network-specific cacheAdImp and showAdImp and route SDK callbacks into the
 * ad* methods. A load failure, a show failure or a close returns the state to INITIAL. adCompleted
 * reports the reward without changing the state.
 */
package com.peltavo.newads.AdChannelRvItems;

import com.peltavo.newads.AdsManager;
import com.brilano.types.AD_STATE;

public class AdChannelRvItem implements AdChannelRvItemInterface{
    private static String TAG = "newAds AdChannelRvItem";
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

    public AdChannelRvItem(String channelName, String unitId){
        mChannelName = channelName;
        mUnitId = unitId;
    }
    /**
     * Only an INITIAL unit starts a load. LOADING is set first, so an immediate adDidLoaded from
     * cacheAdImp reaches READY.
     */
    public boolean cacheAdInterface(){
        if(m_adState == AD_STATE.AD_STATE_INITIAL){
            m_adState = AD_STATE.AD_STATE_LOADING;
            return cacheAdImp();
        }
        return false;
    }

    public boolean cacheAdImp(){            return false ;}
    public void onResume() {}
    public void onPause() {}
    public void onDestroy() {}

    /**
     * SHOWING is set before showAdImp, so a show failure reported inside it still ends the unit in
     * INITIAL.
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
     * The event is sent in any state, but only LOADING moves to READY.
     */
    public void adDidLoaded(){
        AdsManager.constructCBMsgAndSendIt(getUnitId(), "adRvDidLoaded", "");
        if(m_adState == AD_STATE.AD_STATE_LOADING) {
            m_adState = AD_STATE.AD_STATE_READY;
        }
    }

    public void adLoadFailed(String strResult){
        AdsManager.constructCBMsgAndSendIt(getUnitId(), "adRvLoadFailed", strResult);
        reset();
    }

    public void adShowSucceed(){
        AdsManager.constructCBMsgAndSendIt(getUnitId(), "adRvShowSucceed", "");
    }

    public void adShowFailed(String strResult){
        AdsManager.constructCBMsgAndSendIt(getUnitId(), "adRvShowFailed", strResult);
        // Back to INITIAL, so the unit can load again.
        reset();
    }

    public void adClick(){
        AdsManager.constructCBMsgAndSendIt(getUnitId(), "adRvClick", "");
    }

    /**
     * The reward is reported without a state change. The following close is what resets the unit.
     */
    public void adCompleted(){
        AdsManager.constructCBMsgAndSendIt(getUnitId(), "adRvCompleted", "");
    }

    public void adClose(){
        AdsManager.constructCBMsgAndSendIt(getUnitId(), "adRvClose", "");
        reset();
    }
}
