/*
 * Implements a single-ad-unit interstitial channel as a small cache state machine that subclasses
 * plug into. Subclasses override getChannelName, getAdUnitId, loadAdImpl and showAdImpl, and call
 * the final on...Impl methods from their ad callbacks. loadAd moves INITIAL to CACHING, and
 * onAdLoadedImpl moves it to SUCCEEDED. Load failure, show failure, expiry, close and reset all
 * return to INITIAL. m_flag carries the caller's show flag from the show request to the close
 * callback, and the two timestamps time both the load and the wait between load and show.
 */
package com.brilano.ad;

import android.app.Activity;

import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.AD_CACHE_STATE;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;

public class ZenNonFloorAdChannelBase extends ZenSDKAdChannel implements ZenShowAdProtocal {
    /**
     * Holding the invalid flag means no show is in progress or pending; onClosedImpl uses this to
     * decide whether to report anything.
     */
    protected int m_flag = ZenConstants.getInvalidAdFlag();
    /**
     * Set by showAdWhenReady when nothing is loaded, and cleared when onAdLoadedImpl acts on it or
     * reset runs.
     */
    protected boolean m_isShowWhenReady = false;
    protected AD_CACHE_STATE m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
    /**
     * Wall-clock milliseconds when the current load began, or 0 when no load is timed.
     */
    protected long m_startCacheTimestamp = 0;
    /**
     * Milliseconds when the current ad finished loading, or 0 once it has been shown or reset.
     * reloadOutOfDateAds only acts while this is above 0.
     */
    protected long m_endCacheTimestamp = 0;
    protected Activity m_activity = null;

    protected ZenNonFloorAdChannelBase(Activity activity){
        m_activity = activity;
    }

    /**
     * Fallback that logs and returns the base name. ZenAdManager keys channels by this name, so
     * subclasses that kept the fallback would share one key and only the first would register.
     */
    @Override
    public String getChannelName()
    {
        ZenLog.print("ZenNonFloorAdChannelBase", "[Something Wrong] ZenNonFloorAdChannelBase.getChannelName should be implemented in the derived class.");
        return ZenConstants.getAdChannelNameBase();
    }

    protected String getAdUnitId(){
        ZenLog.print(getChannelName(), "[Something Wrong] ZenNonFloorAdChannelBase.getAdUnitId should be implemented in the derived class.");
        return ZenConstants.getInvalidAdUnitId();
    }

    protected void showAdImpl()
    {
        ZenLog.print(getChannelName(), "[Something Wrong] ZenNonFloorAdChannelBase.showAdImpl should be implemented in the derived class.");
    }

    /**
     * Entry point used by ZenAdManager through getLoadedAdUnits. It goes through showAd, so a call
     * on a unit that is no longer loaded does nothing.
     */
    @Override
    public final void doShowAd(int flag)
    {
        showAd(flag);
    }

    /**
     * dt is the milliseconds between load completion and this show. Clearing the end timestamp
     * keeps reloadOutOfDateAds from reloading an ad that was already shown.
     */
    protected final void doOnShowAdImpl()
    {
        // report the time elapsed since the ad finished caching
        long end = System.currentTimeMillis();
        int dt = (int)(end - m_endCacheTimestamp);
        m_endCacheTimestamp = 0;

        ZenAdUtils.doOnShowAd(getAdUnitId(), dt);
    }

    protected void loadAdImpl()
    {
        ZenLog.print(getChannelName(), "[Something Wrong] ZenNonFloorAdChannelBase.loadAdImpl should be implemented in the derived class.");
    }

    protected final void onAdLoadedImpl() {
        ZenLog.print(getChannelName(), "succeeded in loading interstitial (ad unit id:[" + getAdUnitId() + "])");

        long end = System.currentTimeMillis();

        // change state
        m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED;

        // report the loading time
        int dt = (int)(end - m_startCacheTimestamp);
        // The start time is cleared and the end time kept, for the show-delay report and the age
        // check in reloadOutOfDateAds.
        m_startCacheTimestamp = 0;
        m_endCacheTimestamp = end;
        ZenAdUtils.doOnLoadAdSucceeded(getChannelName(), getAdUnitId(), dt);

        // try show immediately if user use "ShowWhenReady"
        if (m_isShowWhenReady) {
            m_isShowWhenReady = false;

            // If native code refuses an immediate show, failure is reported and the flag cleared,
            // but the state stays SUCCEEDED, so the ad can still be shown later.
            if (!ZenAdManager.CanShowAdImmediately()) {
                Notify_OnAdFinished(getChannelName(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
                ZenInterstitialAdListener.onShowAdFailed(getChannelName(), m_flag);
                m_flag = ZenConstants.getInvalidAdFlag();
            } else {
                showAdImpl();
                doOnShowAdImpl();
            }
        }


    }

    /**
     * Returning to INITIAL lets the next loadAd retry. m_isShowWhenReady is left as it was, so a
     * pending show-when-ready request is still served by a later successful load.
     */
    protected final void onLoadFailedImpl(String errorMsg) {
        // reset the cache state
        m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
        // raise interstitial ad error
        ZenLog.print(getChannelName(), "failed to load interstitial (unit id:[" + getAdUnitId() + "], error:[" + errorMsg + "])");
        ZenInterstitialAdListener.onLoadAdFailed(getChannelName(), getAdUnitId(), errorMsg);
    }

    protected final void onShowFailedImpl() {
        // reset the cache state
        m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
    }

    /**
     * Called by subclasses when the ad is dismissed; the state returns to INITIAL first so a new
     * load can begin.
     */
    protected final void onClosedImpl() {
        m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;

        if (m_flag == ZenConstants.getInvalidAdFlag()) {
            // user don't want to know since she hasn't try showing ad
            return;
        }

        // Success is reported to both the listener and native code with the flag from the show
        // request, and then the flag is cleared so a second close reports nothing.
        ZenInterstitialAdListener.onShowAdSucceeded(getChannelName(), m_flag, getAdUnitId(), null);
        Notify_OnAdFinished(getChannelName(), m_flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_SUCCEED);
        m_flag = ZenConstants.getInvalidAdFlag();

        // The state is INITIAL at this point, so this starts caching the next ad right away.
        loadAd();
    }

    /**
     * Drops the ready state without starting a load; the next loadAd, for example from a
     * show-failed notice, will fetch a new ad.
     */
    protected final void onExpiredImpl()
    {
        m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
    }

    protected final void onClickAdImpl()
    {
        ZenInterstitialAdListener.onClickAd(getChannelName(), getAdUnitId());
    }

    @Override
    public final String getInvalidAdUnitId()
    {
        return ZenConstants.getInvalidAdUnitId();
    }

    @Override
    public final boolean isAdReady() {

        return m_cacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED;
    }

    public boolean isBannerAdReady()
    {
        return false;
    }

    public final boolean isCrossPromoteSupported()
    {
        return false;
    }

    /**
     * Does nothing, and reports nothing, unless an ad is loaded. The flag is stored so
     * onClosedImpl can report the close with it.
     */
    public final void showAd(int flag) {
        if (m_cacheState == AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
            showAdImpl();
            doOnShowAdImpl();
            m_flag = flag;
        }
    }

    /**
     * The flag is stored first so that onAdLoadedImpl can use it if the ad has to be loaded before
     * it is shown.
     */
    public final void showAdWhenReady(int flag) {
        // change the show type
        m_flag = flag;

        if (m_cacheState != AD_CACHE_STATE.AD_CACHE_STATE_SUCCEEDED) {
            // do nothing until show-ready
            Notify_OnAdFinished(getChannelName(), flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);
            m_isShowWhenReady = true;
            // If a load is already running, this call changes nothing and the pending show waits
            // for that load.
            loadAd();
        } else {
            m_isShowWhenReady = false;
            showAdImpl();
            doOnShowAdImpl();
        }
    }

    public final void showCrossPromoteAd(int flag) {
        // for simple, raise "show failed" immediately
        Notify_OnAdFinished(getChannelName(), flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
        ZenInterstitialAdListener.onShowAdFailed(getChannelName(), flag);
    }

    public final void hideBannerAd() {
        // do nothing for we never show the banner ad
    }
    public final void showBannerAd(boolean showWhenReady, boolean doFade) {
        // do nothing for we never show the banner ad
    }

    public final int[] queryBannerAdStateByChannel() {
        // do nothing for we never show the banner ad
        return null;
    }

    public final void setBannerAnimationInterval(int interval) {
        // do nothing for we never show the banner ad
    }

    public final void setBannerPosition(int pos) {
        // do nothing for we never show the banner ad
    }

    /**
     * Acts only from INITIAL, so calls while caching or loaded are ignored. The start time is
     * taken before loadAdImpl so the measured load time includes that call.
     */
    public final void loadAd() {
        if (m_cacheState == AD_CACHE_STATE.AD_CACHE_STATE_INITIAL) {
            m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_CACHING;

            m_startCacheTimestamp = System.currentTimeMillis();

            loadAdImpl();

            ZenInterstitialAdListener.onTryLoadAd(getChannelName(), getAdUnitId());
        }
    }

    /**
     * reset also clears the flag and any pending show-when-ready request, so a reload cancels a
     * waiting show.
     */
    public final void reloadAd() {
        // reset and try load again
        reset();
        loadAd();
    }

    /**
     * Ages are compared in whole seconds. With maxSeconds 60, an ad loaded 90,500 ms ago gives 90
     * > 60 and is reloaded. With maxSeconds 0, any ad at least 1,000 ms old is reloaded. The
     * timestamp check limits this to loaded ads not yet shown.
     */
    public final void reloadOutOfDateAds(int maxSeconds)
    {
        long end = System.currentTimeMillis();
        int dt = (int)(end - m_endCacheTimestamp);
        if (dt/1000 > maxSeconds && m_endCacheTimestamp > 0) {
            reloadAd();
            ZenAdUtils.onReloadOutOfDateAds(getChannelName(), getAdUnitId(), dt);
        }
    }

    public final void onOrientationChanged()
    {
        // do nothing
    }

    /**
     * Both overloads ignore their arguments and just call loadAd, which acts only when this
     * channel is idle.
     */
    public final void onShowAdFailed(int flag) {
        loadAd();
    }

    public void onShowAdFailed(String channelName, int flag) {
        loadAd();
    }

    /**
     * Holds at most one entry, this channel under its own unit id, and only while an ad is loaded;
     * ZenAdManager merges these maps and calls doShowAd on the chosen one.
     */
    public final HashMap<String,ZenShowAdProtocal> getLoadedAdUnits() {
        HashMap<String, ZenShowAdProtocal> loadedAdUnits = new HashMap<String, ZenShowAdProtocal>();
        if (isAdReady()) {
            String unitId = getAdUnitId();
            loadedAdUnits.put(unitId, this);
        }

        return loadedAdUnits;
    }

    // private functions
    private void reset() {
        m_flag = ZenConstants.getInvalidAdFlag();
        m_isShowWhenReady = false;

        m_cacheState = AD_CACHE_STATE.AD_CACHE_STATE_INITIAL;
        m_startCacheTimestamp = 0;
        m_endCacheTimestamp = 0;
    }

}
