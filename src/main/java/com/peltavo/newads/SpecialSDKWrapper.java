/*
 * Runs each ad network's one-time SDK initialization, keyed by channel name so that interstitial,
 * rewarded and banner inits for the same network share one setup. initExtraInfo checks the flag
 * map, dispatches to the network-specific init on the current ZenSDK activity, then marks the
 * channel as done. Each init catches its own exceptions, so the flag is set even when the SDK call
 * failed and no retry happens.
 */
package com.peltavo.newads;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.HashMap;

public class SpecialSDKWrapper {

    private static String facebookAppId;
    private static String TAG = "newAds SpecialSDKWrapper";
    private static boolean isIronSourceNewItem = false;

    private static HashMap<String,Boolean> mInitExtraInfoFlag = new HashMap<String,Boolean>();

    public static String getFacebookAppId() {
        return facebookAppId;
    }

    /**
     * Only the presence of the key counts, so a stored false would still read as initialized.
     */
    public static boolean isInitExtraInfo(String channelName){
        return (mInitExtraInfoFlag != null && mInitExtraInfoFlag.containsKey(channelName));
    }

    public static void putInitFlag(String channelName, boolean initFlag){
        if (mInitExtraInfoFlag != null){
            mInitExtraInfoFlag.put(channelName, initFlag);
        }
    }

    public static void initExtraInfo(String channelName, String extraInfo, AdsManager.SDK_INIT_TYPE sdk_type) {
        // Repeat calls for a channel return here, so the extraInfo of later calls, such as a
        // different AdMob app id, is ignored.
        if(isInitExtraInfo(channelName))
        {
            // only init once
            return;
        }
        Activity activity = ZenSDK.getActivity();
        switch (channelName){
            case "admob":
                initAdMobOnce(activity, extraInfo);
                break;
            case "applovin":
                initAplovinOnce(activity);
                break;
            case "facebook":
                initFacebookOnce(activity);
                break;
            default:
                // Unknown channels are only logged, but they are still flagged below, so each one
                // is logged just once.
                ZenLog.print(TAG, "AdsManager initExtraInfo " + channelName + " with extraInfo:" + extraInfo);
                break;
        }

        putInitFlag(channelName, true);
    }

    public static void initFacebookOnce(Activity activity){
        try {
            // In sandbox mode, integration errors are set to crash in debug so that
            // misconfiguration surfaces early.
            if(ZenSDK.isInSandBoxMode()) {
                AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE);
            }
            AudienceNetworkAds.initialize(activity);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void initAdMobOnce(Activity activity, String extraInfo){
        try {
            // For AdMob, the extraInfo string is used as the app id passed to
            // MobileAds.initialize.
            String admobAppId = extraInfo;
            MobileAds.initialize(activity, admobAppId);
            //close voice or mute
            MobileAds.setAppMuted(true);
            // Muting and zero volume apply app-wide to AdMob ads from initialization on.
            MobileAds.setAppVolume(0.0f);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void initAplovinOnce(Activity activity){
        try {
            // Verbose logging is enabled on the shared instance before initializeSdk, and only in
            // sandbox mode.
            if(ZenSDK.isInSandBoxMode()){
                AppLovinSdk.getInstance(activity).getSettings().setVerboseLogging(true);//only for debug show log info
            }

            AppLovinSdk.initializeSdk(activity);//init SDK
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

}
