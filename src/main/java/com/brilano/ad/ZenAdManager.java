/*
 * Keeps one process-wide registry of ad channels, keyed by channel name, and passes calls on to
 * them. Each channel is registered once, and each registration is also reported to native code
 * along with its weight and flags. After that, load, reload, orientation, lifecycle and
 * show-failed calls go to every non-null channel in HashMap iteration order. Showing goes through
 * showAdByEcpms. It merges the loaded ad units of all channels into one map, picks a unit from the
 * caller's priority list or at random, records its id and calls doShowAd on it. A few standalone
 * flags and settings are also held here for other code to read.
 */
package com.brilano.ad;

import android.app.Activity;

import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ZenAdManager {

    /**
     * Private, so the only instance comes from getInstance.
     */
    private ZenAdManager(){

    }

    /**
     * Holds at most one channel per name, because registerAdChannel rejects a second channel with
     * a name already present.
     */
    private Map<String, ZenSDKAdChannel> m_adChannels = new HashMap<String, ZenSDKAdChannel>();
    //record the unit id of the latest showed ad
    private String m_unitIdOfAdShown = null;

    private static String TAG = "admanager";

    /**
     * Tells the native side about a channel that was just added, passing its weight, its
     * cross-promote support and the destroyOnUnload flag unchanged.
     */
    private static native void OnRegisterAdChannel(String channelName, int weight, boolean isSupportCrossPromote, boolean destroyOnUnload);

    private static ZenAdManager mInstance = null;

    /**
     * Creates the manager on the first call and returns that same instance on every later call.
     */
    public static ZenAdManager getInstance(){
        if (mInstance == null) {
            mInstance = new ZenAdManager();
        }

        return mInstance;
    }

    /**
     * A channel whose name is already registered is logged and dropped, and native code is not
     * told about it, so the first registration under a name wins.
     */
    public void registerAdChannel(ZenSDKAdChannel channel, int weight, boolean destroyOnUnload)
    {
        String channelName = channel.getChannelName();
        ZenLog.print(TAG, "register ad channel \"" + channelName + "\".");

        if (m_adChannels.containsKey(channelName)) {
            ZenLog.print(TAG, "failed to register ad channel \"" + channelName + "\", 'cause there has already exist one with such name");
            return;
        }
        m_adChannels.put(channel.getChannelName(), channel);

        OnRegisterAdChannel(channel.getChannelName(), weight, channel.isCrossPromoteSupported(), destroyOnUnload);
    }

    /**
     * Logs and returns null for an unknown name, so callers must handle null.
     */
    public ZenSDKAdChannel getAdChannel(String channelName)
    {
        if (!m_adChannels.containsKey(channelName)) {
            ZenLog.print(TAG, "ad channel \"" + channelName + "\" does not exist!");
            return null;
        }

        return m_adChannels.get(channelName);
    }

    /**
     * Returns the first non-null channel that reports isAdReady, or null if none does. Because
     * HashMap order is unspecified, which of several ready channels wins does not follow
     * registration order.
     */
    public ZenSDKAdChannel trySelectAdReadyChannel() {
        for (ZenSDKAdChannel channel : m_adChannels.values()) {
            if (channel == null)
                continue;

            if (channel.isAdReady()) {
                return channel;
            }
        }

        return null;
    }


    /**
     * Calls loadAd on each channel. For channels built on ZenNonFloorAdChannelBase, loadAd only
     * starts work when the channel is idle, so channels already caching or loaded are left alone.
     */
    public void loadAdInAllChannels()
    {
        ZenLog.print(TAG, "load ad in all channel");

        Iterator<Map.Entry<String, ZenSDKAdChannel>> iter = m_adChannels.entrySet().iterator();

        while(iter.hasNext()){
            Map.Entry<String, ZenSDKAdChannel> entry = iter.next();

            ZenLog.print(TAG, "load ad in channel \"" + entry.getKey() + "\"");

            if (entry.getValue() == null){
                ZenLog.print(TAG, "failed to load ad in channel \"" + entry.getKey() + "\"");
                continue;
            }

            entry.getValue().loadAd();
        }
    }

    /**
     * Forwards to each channel; a null entry is logged and skipped rather than stopping the loop.
     */
    public void onOrientationChanged()
    {
        Iterator<Map.Entry<String, ZenSDKAdChannel>> iter = m_adChannels.entrySet().iterator();

        while(iter.hasNext()){
            Map.Entry<String, ZenSDKAdChannel> entry = iter.next();

            ZenLog.print(TAG, "change orientation in channel \"" + entry.getKey() + "\"");

            if (entry.getValue() == null){
                ZenLog.print(TAG, "failed to change orientation in channel \"" + entry.getKey() + "\"");
                continue;
            }

            entry.getValue().onOrientationChanged();
        }

    }

    /**
     * Tells every channel, whatever its name. showAdByEcpms calls this after each show attempt,
     * and in ZenNonFloorAdChannelBase it triggers loadAd, which restarts loading only in channels
     * that are idle.
     */
    public void informChannelIfShowAdFailed(int flag)
    {
        for (ZenSDKAdChannel channel : m_adChannels.values()) {
            if (channel == null)
                continue;

            channel.onShowAdFailed(flag);
        }
    }

    public void informChannelIfShowAdFailed(String channelName, int flag)
    {
        // look for a channel registered under this name
        ZenSDKAdChannel channel = m_adChannels.get(channelName);

        if (channel != null) {
            channel.onShowAdFailed(channelName, flag);
        }
        else { // otherwise inform every channel whose name contains "channel_"
            // The name passed on is the unknown channelName the caller gave, not the key of the
            // channel receiving the call. If no key contains "channel_", nothing is informed.
            for (Map.Entry<String, ZenSDKAdChannel> entry : m_adChannels.entrySet()) {
                if (entry.getKey().contains("channel_") && entry.getValue() != null) {
                    entry.getValue().onShowAdFailed(channelName, flag);
                }
            }
        }
    }

    /**
     * reload out-of-date ad in all managed channels.
     * @param maxSeconds: 0 means the ad will be out-of-date immediately
     */
    public void reloadAllOutOfDateAds(int maxSeconds)
    {
        // maxSeconds is passed unchanged to each channel, which decides for itself whether its ad
        // is too old.
        for (ZenSDKAdChannel channel : m_adChannels.values()) {
            if (channel == null)
                continue;

            ZenLog.print(TAG, "try reload out-of-date ads, channel: " + channel.getChannelName());

            channel.reloadOutOfDateAds(maxSeconds);
        }
    }

    /**
     * Gathers the keys of every channel's loaded-unit map. Ids are not deduplicated, so two
     * channels reporting the same unit id give two entries.
     */
    public String[] getLoadedAdUnitIds()
    {
        ArrayList<String> list = new ArrayList<String>();
        for (ZenSDKAdChannel channel : m_adChannels.values()) {
            if (channel == null)
                continue;

            Iterator<String> iter = channel.getLoadedAdUnits().keySet().iterator();
            while(iter.hasNext()) {
                list.add(iter.next());
            }
        }

        // Copies the list into an array of the same size, so an empty array (never null) comes
        // back when nothing is loaded.
        String[] adUnitIds = new String[list.size()];
        for (int i = 0; i < list.size(); ++i) {
            adUnitIds[i] = list.get(i);
        }

        return adUnitIds;
    }

    /**
     * Native check used by ZenNonFloorAdChannelBase before showing an ad that finished loading
     * after a show-when-ready request.
     */
    public static native boolean CanShowAdImmediately();

    /**
     * unitIds is a priority list: the first id in it that some channel has loaded is shown.
     * Otherwise a random loaded unit is shown, and if none is loaded, failure is reported.
     */
    public void showAdByEcpms(String[] unitIds, int flag)
    {
        // decide whether we will try get the most valuable unitId
        boolean isMostValuation = ((int) (100*Math.random())) > 0;
        // The cast gives 0 to 99, and only 0 makes this false, so about 1 call in 100 skips the
        // priority search and goes straight to the random pick.
        if (isMostValuation) {
            boolean isFound = false;
            HashMap<String, ZenShowAdProtocal> loadedAdunits = new HashMap<String, ZenShowAdProtocal>();
            for (ZenSDKAdChannel channel : m_adChannels.values()) {
                if (channel == null)
                    continue;

                // putAll merges the per-channel maps. If two channels report the same unit id, the
                // one met later in iteration replaces the earlier one.
                loadedAdunits.putAll(channel.getLoadedAdUnits());
            }
            // Scans in the caller's order and stops at the first loaded id. Ids not loaded
            // anywhere are skipped.
            for (String u : unitIds) {
                ZenShowAdProtocal adShowProtocal = loadedAdunits.get(u);
                if (adShowProtocal == null)
                    continue;

                // The id is recorded before doShowAd, so getUnitIdOfAdShown already returns it
                // while the show is running.
                m_unitIdOfAdShown = u;
                ZenLog.print("showAdByEcpms", "found the most valuable ad unit (id: " + m_unitIdOfAdShown + "), show it.");
                adShowProtocal.doShowAd(flag);
                isFound = true;
                break;
            }

            // A successful priority show still calls informChannelIfShowAdFailed, which restarts
            // loading in idle channels, and then returns without the random fallback.
            if (isFound) {
                informChannelIfShowAdFailed(flag);
                return;
            }
        }

        // Reached when no priority id was loaded or the 1-in-100 branch skipped the search; the
        // loaded units are gathered again here.
        HashMap<String, ZenShowAdProtocal> loadedAdunits = new HashMap<String, ZenShowAdProtocal>();
        for (ZenSDKAdChannel channel : m_adChannels.values()) {
            if (channel == null)
                continue;

            loadedAdunits.putAll(channel.getLoadedAdUnits());
        }

        if (loadedAdunits.size() != 0) {
            // Picks a uniform index below the size. For example, with 3 loaded units and
            // Math.random() = 0.7, (int)(2.1) = 2, the third key in HashMap order.
            int index = (int) (loadedAdunits.size() * Math.random());
            m_unitIdOfAdShown = (String)loadedAdunits.keySet().toArray()[index];
            ZenShowAdProtocal adShowProtocal = loadedAdunits.get(m_unitIdOfAdShown);
            ZenLog.print("showAdByEcpms", "didn't find the most valuable ad unit, pick up a random ad unit (id: " + m_unitIdOfAdShown + "), show it.");
            adShowProtocal.doShowAd(flag);
        } else {
            // With nothing loaded, native code gets NOT_READY under the invalid channel name, and
            // the listener gets a show failure for the same flag.
            ZenSDKAdChannel.Notify_OnAdFinished(ZenConstants.getAdChannelNameInvalid(), flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);
            ZenInterstitialAdListener.onShowAdFailed(ZenConstants.getAdChannelNameInvalid(), flag);
        }

        // Runs after the random show and after the nothing-loaded case alike, so idle channels
        // start loading again.
        informChannelIfShowAdFailed(flag);
    }

    /**
     * Returns null until the first show picks a unit, then the id of the most recently picked
     * unit.
     */
    public String getUnitIdOfAdShown()
    {
        return m_unitIdOfAdShown;
    }

    /**
     * These lifecycle methods pass the event to every non-null channel. ZenSDKAdChannel's defaults
     * do nothing, so only channels that override them react.
     */
    public void onStart()
    {
        for (ZenSDKAdChannel channel : m_adChannels.values()) {
            if (channel != null) {
                channel.onStart();
            }
        }
    }

    public void onResume()
    {
        for (ZenSDKAdChannel channel : m_adChannels.values()) {
            if (channel != null) {
                channel.onResume();
            }
        }
    }

    public void onPause()
    {
        for (ZenSDKAdChannel channel : m_adChannels.values()) {
            if (channel != null) {
                channel.onPause();
            }
        }
    }

    public void onStop()
    {
        for (ZenSDKAdChannel channel : m_adChannels.values()) {
            if (channel != null) {
                channel.onStop();
            }
        }
    }

    public void onDestroy()
    {
        for (ZenSDKAdChannel channel : m_adChannels.values()) {
            if (channel != null) {
                channel.onDestroy();
            }
        }
    }

    public void onBackPressed()
    {
        for (ZenSDKAdChannel channel : m_adChannels.values()) {
            if (channel != null) {
                channel.onBackPressed();
            }
        }
    }

    public void createFbNativeLoadingAd(Activity activity, String closeBtnUrl, String iconUrl, int appId, boolean isTablet)
    {
    }

    public void informFbNativeLoadingAdLoadingDone()
    {
    }

    public void destroyFbNativeLoadingAd()
    {
    }
    //-----------------------------------------------------------------------------------------------------------------
    private boolean m_smallClickableAreaForFacebookNativeAd = true;
    public void setSmallClickableAreaForFacebookNativeAd(boolean v)
    {
        m_smallClickableAreaForFacebookNativeAd = v;
    }
    public boolean getSmallClickableAreaForFacebookNativeAd()
    {
        return m_smallClickableAreaForFacebookNativeAd;
    }
    //-----------------------------------------------------------------------------------------------------------------
    private boolean m_reportTimeMatrics = false;
    public void setReportTimeMatrics(boolean v)
    {
        m_reportTimeMatrics = v;
    }
    /**
     * Returns false whenever reporting is disabled. Otherwise it samples 0 to 99; with a
     * configured percentage of 25, values 0 to 24 return true, about one call in four.
     */
    public boolean shouldReportTimeMatrics()
    {
        if (!m_reportTimeMatrics)
            return false;

        int percent = (int) (100*Math.random());
        if (percent < ZenConstants.getPercentageReportAdTimeMatrics())
            return true;

        return false;
    }
    //-----------------------------------------------------------------------------------------------------------------
    private String m_isReadyFrom = "";
    public void setIsReadyFrom(String v)
    {
        m_isReadyFrom = v;
    }
    public String getIsReadyFrom()
    {
        return m_isReadyFrom;
    }

    //-----------------------------------------------------------------------------------------------------------------
    private boolean m_hasAolSiteIdBeenSet = false;
    public void setAolSiteId(String aolSiteId, Activity activity)
    {
    }

    //-----------------------------------------------------------------------------------------------------------------
    private boolean m_ironSourceSdkInitialized = false;
    /**
     * One-way flag: nothing in this class sets it back to false.
     */
    public void setIronSourceSdkInitialized(){
        m_ironSourceSdkInitialized = true;
    }

    public boolean ironSourceSdkInitialized(){
        return m_ironSourceSdkInitialized;
    }

    //-----------------------------------------------------------------------------------------------------------------
    private boolean m_hasInMobiSiteIdBeenSet = false;
    /**
     * Only the first call flips the flag; every later call returns at once.
     */
    public void setInMobiSiteId(Activity activity, String siteId)
    {
        if (m_hasInMobiSiteIdBeenSet) {
            return;
        }
        m_hasInMobiSiteIdBeenSet = true;
    }
}
