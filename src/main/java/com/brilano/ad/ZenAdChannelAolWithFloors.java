/*
 * A channel in one slot whose controllers each load one placement id. Constructing it passes the
 * site id and activity to the shared ZenAdManager before any controller is inserted.
 */
package com.brilano.ad;

import android.app.Activity;
import android.content.Context;

import com.torreno.ad.AolInterstitialViewController;
import com.brilano.zensdk.ZenConstants;

/**
 * The AOL channel of a slot: one AolInterstitialViewController per placement id, the site id
 * handed to ZenAdManager.
 */
public class ZenAdChannelAolWithFloors extends ZenAdChannelBase {

    public ZenAdChannelAolWithFloors(String siteId, String slotName, boolean loadOnce, Activity activity) {
        super(slotName, ZenConstants.getAdChannelNameAolWithFloors(), loadOnce);
        // The site id goes to the ZenAdManager singleton, not to this channel.
        ZenAdManager.getInstance().setAolSiteId(siteId, activity);
    }

    @Override
    public String getChannelName() {
        return getChannelNameImpl(ZenConstants.getAdChannelNameAolWithFloors());
    }

    @Override
    public String getInvalidAdUnitId() {
        // Uses the generic invalid unit id instead of a channel-specific one.
        return ZenConstants.getInvalidAdUnitId();
    }

    @Override
    public void insertInterstitialController(Context context, String adUnitId, int delayToNextCache, int tryCacheTimes, int priority) {
        // Each controller gets the channel's view manager and loadOnce flag, and is ordered by
        // priority.
        insertInterstitialViewManager(new AolInterstitialViewController(context, adUnitId, delayToNextCache, tryCacheTimes,
                getInterstitialViewManager(), m_loadOnce), priority);
    }
}
