/*
 * Runs one interstitial ad channel by forwarding loading, readiness, showing and failure handling
 * to an InterstitialViewManager built in the constructor, while banner calls do nothing.
 * Subclasses register controllers with insertInterstitialViewManager; showAd, showAdWhenReady and
 * isAdReady ask the manager for its current controller and treat a null one as nothing loaded. The
 * manager is named from the slot name plus the channel name, so the slot field must be set before
 * the manager is built. Failures tagged with a location reach the manager only when this channel's
 * slot matches or is empty.
 */
package com.brilano.ad;

import android.content.Context;

import com.torreno.ad.InterstitialViewController;
import com.torreno.ad.ZenInitInterstitialAdsProtocol;
import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.AD_CACHE_STRATEGY;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;

public class ZenAdChannelBase extends ZenSDKAdChannel implements ZenInitInterstitialAdsProtocol {

    private final String TAG = "ZenAdChannelBase";

    private InterstitialViewManager m_interstitialViewManager = null;

    protected final String m_slotName;

    protected final boolean m_loadOnce;

    public ZenAdChannelBase(String slotName, String name, boolean loadOnce) {
        m_slotName = slotName;
        // getChannelNameImpl reads m_slotName, so that field has to be assigned first; built
        // earlier, the manager would get a name with no slot prefix. For example, slot "level_end"
        // and name "inter" name the manager "level_end_inter".
        m_interstitialViewManager = new InterstitialViewManager(getChannelNameImpl(name));
        m_loadOnce = loadOnce;
    }

    @Override
    public void hideBannerAd() {
    }

    @Override
    public String getInvalidAdUnitId() {
        ZenLog.print(TAG, "[Something Wrong] ZenAdChannelBase.getInvalidAdUnitId should be implemented in the derived class.");
        return ZenConstants.getInvalidAdUnitId();
    }

    @Override
    public void onOrientationChanged() {
    }

    @Override
    public void setBannerPosition(int pos) {
    }

    @Override
    public void showBannerAd(boolean show, boolean bWithAnimation) {
    }

    @Override
    public int[] queryBannerAdStateByChannel() {
        return null;
    }

    @Override
    public void setBannerAnimationInterval(int second) {
    }

    @Override
    public String getChannelName() {
        ZenLog.print(TAG, "[Something Wrong] ZenAdChannelBase.getChannelName should be implemented in the derived class.");
        return ZenConstants.getAdChannelNameBase();
    }

    @Override
    public void showAd(int flag) {
        ZenLog.print(getChannelName(), "showAd with flag (" + flag + ")");
        InterstitialViewController controller = m_interstitialViewManager.getController();
        // With no controller from the manager, this path only logs and returns, so no listener
        // hears that the show did not happen, unlike showAdWhenReady.
        if (controller == null) {
            ZenLog.print(getChannelName(), "goddamnit, you walk on the wrong way. figure it out, please.");
            return;
        }

        controller.showInterstitial(flag);
    }

    @Override
    public void showAdWhenReady(int flag) {
        ZenLog.print(getChannelName(), "showAdWhenReady with flag (" + flag + ")");
        InterstitialViewController controller = m_interstitialViewManager.getController();
        // With nothing loaded, the manager is marked through setHasAdShownWhenReady and given the
        // flag before the not-ready result is sent. The request then goes through the same failure
        // path used when a display fails.
        if (controller == null) {
            m_interstitialViewManager.setHasAdShownWhenReady();
            m_interstitialViewManager.setFlag(flag);

            ZenSDKAdChannel.Notify_OnAdFinished(ZenConstants.getAdChannelNameAdmob(), flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);

            m_interstitialViewManager.onAdFailedToDisplay(ZenConstants.getInvalidAdmobUnitId(), flag);
            return;
        }

        controller.showInterstitial(flag);
    }

    @Override
    public void showCrossPromoteAd(int flag) {
        ZenSDKAdChannel.Notify_OnAdFinished(ZenConstants.getAdChannelNameAdmob(), flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
        ZenInterstitialAdListener.onShowAdFailed(ZenConstants.getAdChannelNameAdmob(), flag);
    }

    @Override
    public boolean isAdReady() {
        InterstitialViewController controller = m_interstitialViewManager.getController();
        // Readiness comes only from the manager's current controller; without one the channel
        // counts as not ready.
        if (controller != null)
            return controller.isReady();
        else
            return false;
    }

    @Override
    public void loadAd() {
        m_interstitialViewManager.cache();
    }

    @Override
    public void reloadAd() {
        m_interstitialViewManager.recache();
    }

    @Override
    public void onShowAdFailed(int flag) {
        m_interstitialViewManager.onAdFailedToDisplay(getInvalidAdUnitId(), flag);
    }

    @Override
    public void onShowAdFailed(String location, int flag) {
        // A null slot name or a null location drops the failure without touching the manager.
        if(m_slotName == null || location == null)
            return;

        // An empty slot name makes this channel accept failures for any location; otherwise only
        // its own slot counts, so slot "menu" ignores a failure for location "pause".
        if(m_slotName.isEmpty() || m_slotName.equals(location))
            m_interstitialViewManager.onAdFailedToDisplay(getInvalidAdUnitId(), flag);
    }

    @Override
    public HashMap<String, ZenShowAdProtocal> getLoadedAdUnits() {
        return m_interstitialViewManager.getLoadedUnitIds();
    }

    @Override
    public void reloadOutOfDateAds(int expiration) {
        m_interstitialViewManager.reloadOutOfDateAds(expiration);
    }

    @Override
    public boolean isCrossPromoteSupported() {
        return false;
    }

    @Override
    public boolean isBannerAdReady() {
        return false;
    }


    @Override
    public void setInterstitialAdCacheStrategy(int strategy) {
        // The raw integer from configuration is mapped through AD_CACHE_STRATEGY.valueOf;
        // ZenAdChannelSlot passes 4 when "cacheStrategy" is absent.
        m_interstitialViewManager.setStrategy(AD_CACHE_STRATEGY.valueOf(strategy));
    }

    @Override
    public void insertInterstitialController(Context context, String adUnitId, int delayToNextCache, int tryCacheTimes, int priority) {
        // ZenAdChannelSlot calls this once per placement id, and here it only logs, so a subclass
        // has to override it to give the manager any controllers.
        ZenLog.print(TAG, "[Something Wrong] ZenAdChannelBase.insertInterstitialController should be implemented in the derived class.");
    }

    @Override
    public void setInterstitialAdCacheConfigs(int cacheRoundNum, int cacheInterval) {
        m_interstitialViewManager.setCacheConfigs(cacheRoundNum, cacheInterval);
    }

    protected InterstitialViewManager getInterstitialViewManager() {
        return m_interstitialViewManager;
    }

    protected void insertInterstitialViewManager(InterstitialViewController controller, int priority) {
        m_interstitialViewManager.insertItem(controller, priority);
    }

    protected final String getChannelNameImpl(String name) {
        // A null or empty slot name leaves the channel name as it is, so channels outside a slot
        // keep their plain name.
        if (m_slotName != null && !m_slotName.isEmpty()) {
            return m_slotName + "_" + name;
        }

        return name;
    }
}
