/*
 * Supplies the channel name, the invalid unit id and the controller type, and leaves the view
 * manager and the loadOnce flag to ZenAdChannelBase.
 */
package com.brilano.ad;

import android.content.Context;

import com.torreno.ad.AdmobInterstitialViewController;
import com.brilano.zensdk.ZenConstants;

/**
 * The AdMob interstitial channel: one AdmobInterstitialViewController per unit. Without a slot it
 * is named "admob"; in a slot "<slot>_admob".
 */
public class ZenAdChannelAdMob extends ZenAdChannelBase {

    public ZenAdChannelAdMob() {
        // No slot and loadOnce false.
        this(null, false);
    }

    public ZenAdChannelAdMob(String slotName, boolean loadOnce) {
        super(slotName, ZenConstants.getAdChannelNameAdmob(), loadOnce);
    }

    @Override
    public String getChannelName() {
        return getChannelNameImpl(ZenConstants.getAdChannelNameAdmob());
    }

    @Override
    public String getInvalidAdUnitId() {
        return ZenConstants.getInvalidAdmobUnitId();
    }

    @Override
    public void insertInterstitialController(Context context, String adUnitId, int delayToNextCache, int tryCacheTimes, int priority) {
        // Each controller reports to the channel's shared view manager, which orders it by
        // priority.
        insertInterstitialViewManager(new AdmobInterstitialViewController(context, adUnitId, delayToNextCache, tryCacheTimes,
                getInterstitialViewManager(), false, m_loadOnce), priority);
    }
}
