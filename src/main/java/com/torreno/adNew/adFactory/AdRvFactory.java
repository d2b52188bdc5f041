/*
 * A lazily created singleton turns one unit config into a channel. It picks the channel class by
 * partner, inserts a single item built from the config, and returns the channel. A partner other
 * than Admob or Facebook is logged and yields null, so callers must check for null before using
 * the result.
 */
package com.torreno.adNew.adFactory;

import android.content.Context;

import com.torreno.adNew.rewardvideo.AdRvChannelAdmob;
import com.torreno.adNew.rewardvideo.AdRvChannelBase;
import com.torreno.adNew.rewardvideo.AdRvChannelFacebook;
import com.torreno.adNew.rewardvideo.AdRvItemConfig;
import com.torreno.adNew.util.AdLog;

/**
 * Builds one channel holding one item (which starts loading) per config; null for partners without a channel.
 */
public class AdRvFactory {
    private final String TAG = "Ad_Rv_Factory";

    /**
     * Created on the first getInstance call.
     */
    private static AdRvFactory mInstance = null;

    private AdRvFactory() {
    }

    public static AdRvFactory getInstance() {
        if (mInstance == null)
            mInstance = new AdRvFactory();
        return mInstance;
    }

    public AdRvChannelBase createRvChannelAndItem(Context context, AdRvItemConfig config) {
        switch (config.getConfigPartner()) {
            // The Admob and Facebook cases differ only in the channel class; the item is built
            // inside insertAdRvItem.
            case AD_PARTNER_ADMOB: {
                AdRvChannelAdmob channel = new AdRvChannelAdmob();
                channel.insertAdRvItem(context, config);
                return channel;
            }
            case AD_PARTNER_FACEBOOK: {
                AdRvChannelFacebook channel = new AdRvChannelFacebook();
                channel.insertAdRvItem(context, config);
                return channel;
            }
            // Returns null for any other partner.
            default:
                AdLog.print(TAG, "No rv channel for partner " + config.getConfigPartner()
                        + ", unit [" + config.getUnitId() + "] is skipped.");
                return null;
        }
    }
}
