/*
 * Maps a channel name string to the concrete channel class for each ad format, passing the
 * activity, channel name and unit id straight to the constructor. Interstitial and rewarded video
 * accept "admob", "facebook" and "applovin"; banners accept only "admob" and "applovin". Any other
 * name yields null, which AdsManager treats as nothing to register. A null name throws
 * NullPointerException, because a switch on a String dereferences it.
 */
package com.peltavo.newads;

import android.app.Activity;

import com.peltavo.newads.AdChannelBannerItems.AdChannelBannerItem;
import com.peltavo.newads.AdChannelBannerItems.AdChannelBannerItemAdmob;
import com.peltavo.newads.AdChannelBannerItems.AdChannelBannerItemApplovin;
import com.peltavo.newads.AdChannelItems.AdChannelItem;
import com.peltavo.newads.AdChannelItems.AdChannelItemAdmob;
import com.peltavo.newads.AdChannelItems.AdChannelItemApplovin;
import com.peltavo.newads.AdChannelItems.AdChannelItemFacebook;
import com.peltavo.newads.AdChannelRvItems.AdChannelRvItem;
import com.peltavo.newads.AdChannelRvItems.AdChannelRvItemAdmob;
import com.peltavo.newads.AdChannelRvItems.AdChannelRvItemApplovin;
import com.peltavo.newads.AdChannelRvItems.AdChannelRvItemFacebook;

public class ChannelItemFactory {

    public static AdChannelItem createChannelItem(Activity activity, String s_channelName, String unitId){
        AdChannelItem channelObj = null;
        // Matching is exact and case-sensitive, so "AdMob" falls through and returns null.
        switch (s_channelName){
            case "admob":
                channelObj = new AdChannelItemAdmob(activity, s_channelName, unitId);
                break;
            case "facebook":
                channelObj = new AdChannelItemFacebook(activity, s_channelName, unitId);
                break;
            case "applovin":
                channelObj = new AdChannelItemApplovin(activity, s_channelName, unitId);
                break;
        }

        return channelObj;
    }

    public static AdChannelRvItem createChannelRvItem(Activity activity, String s_channelName, String unitId){
        AdChannelRvItem channelObj = null;
        switch (s_channelName){
            case "admob":
                channelObj = new AdChannelRvItemAdmob(activity, s_channelName, unitId);
                break;
            case "facebook":
                channelObj = new AdChannelRvItemFacebook(activity, s_channelName, unitId);
                break;
            case "applovin":
                channelObj = new AdChannelRvItemApplovin(activity, s_channelName, unitId);
                break;
        }

        return channelObj;
    }

    public static AdChannelBannerItem createChannelBannerItem(Activity activity, String s_channelName, String unitId){
        AdChannelBannerItem channelObj = null;
        // There is no facebook case, so a banner init for "facebook" registers nothing, although
        // SpecialSDKWrapper has already initialized that SDK.
        switch (s_channelName){
            case "admob":
                channelObj = new AdChannelBannerItemAdmob(activity, s_channelName, unitId);
                break;
            case "applovin":
                channelObj = new AdChannelBannerItemApplovin(activity, s_channelName, unitId);
                break;
        }

        return channelObj;
    }
}
