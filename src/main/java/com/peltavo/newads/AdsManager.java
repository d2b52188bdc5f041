/*
 * Bridges a JavaScript ad layer to native ad channel objects for three formats: interstitial,
 * rewarded video and banner. Each format keeps a static map from unit id to a channel item.
 * ChannelItemFactory builds the item after SpecialSDKWrapper has set up that channel's SDK. A unit
 * id must be registered by its init call before load, show, hide or reset do anything for it. The
 * Adapter variants post the same work to the UI thread through ZenSDK. Results travel back as JSON
 * strings, handed to the native CallbackEntry on the GL thread. Activity lifecycle calls reach
 * interstitial and rewarded items but not banners.
 */
package com.peltavo.newads;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.peltavo.newads.AdChannelBannerItems.AdChannelBannerItem;
import com.peltavo.newads.AdChannelItems.AdChannelItem;
import com.peltavo.newads.AdChannelRvItems.AdChannelRvItem;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsManager {

    private static String TAG = "newAds AdsManager";
    private static final String UNIT_ID_KEY = "unitId";
    private static final String CALLBACK_NAME_KEY = "callbackName";
    private static final String EXTRA_INFO_KEY = "extraInfo";

    /**
     * Interstitial items keyed by unit id. A second init with the same unit id replaces the
     * earlier item, and an unknown channel name adds nothing because the factory returns null.
     */
    private static HashMap<String,AdChannelItem> mChannelItemsMap = new HashMap<String,AdChannelItem>();
    private static HashMap<String,AdChannelRvItem> mChannelRVItemsMap = new HashMap<String,AdChannelRvItem>();
    private static HashMap<String,AdChannelBannerItem> mChannelBannerItemsMap = new HashMap<String,AdChannelBannerItem>();

    /**
     * Tells SpecialSDKWrapper.initExtraInfo which ad format triggered the channel's SDK setup.
     */
    public enum SDK_INIT_TYPE {
        INITERSTIAL,
        BANNER,
        REWARD_VIDEO
    }
//======================================BEGIN message send to js==================================
    // feed data client
    private static native void CallbackEntry(String cbInfo);

    // Put the method in the runnable task to call
    public static boolean sendAdCallbackInfoToJS(String cbInfo){
        // Null or empty payloads are logged and return false. Otherwise the native CallbackEntry
        // is queued on the GL thread and true returns at once, so true means only that the call
        // was scheduled, not that JS has received it.
        if (cbInfo == null || cbInfo.isEmpty()){
            ZenLog.print(TAG, "sendAdCallbackInfoToJS with null parameter");
            return false;
        }

        ZenSDK.AsyncRunOnGLThread(new Runnable() {
            @Override
            public void run() {
                CallbackEntry(cbInfo);
            }
        });
        return true;
    }

    /*
    callback Msg sent back to js
    {
        unitId: unitId,
        callbackName: "onAdLoaded"
        extraInfo: extraInfo
    }
     */
    public static boolean constructCBMsgAndSendIt(String unitId, String callbackName, String extraInfo){
        // Stays empty unless both unitId and callbackName are non-empty, so a missing id or name
        // reaches sendAdCallbackInfoToJS as an empty string, which returns false without sending.
        String cbMsg = "";
        if(unitId != null && !unitId.isEmpty()
                && callbackName != null && !callbackName.isEmpty()){
            // For example, ("u1", "onAdLoaded", "x") becomes a JSON object with unitId "u1",
            // callbackName "onAdLoaded" and extraInfo "x".
            JSONObject jObj = new JSONObject();
            try {
                jObj.put(UNIT_ID_KEY, unitId);
                jObj.put(CALLBACK_NAME_KEY, callbackName);
                jObj.put(EXTRA_INFO_KEY, extraInfo);
                cbMsg = jObj.toString();
            } catch (JSONException e) {
                ZenLog.print("TAG","!!!! EXCEPTION constructCBMsgAndSendIt with exception !!!! unitId: "+unitId+" callbackName: "+callbackName);
                return false;
            }
        }
        return sendAdCallbackInfoToJS(cbMsg);
    }

//======================================END message send to js==================================

    public static void initAdChannelRV(String channelName, String unitId, String extraInfo) {
        // SDK setup runs before item creation so the channel's SDK is initialized, once per
        // channel name, before any item for it is constructed.
        SpecialSDKWrapper.initExtraInfo(channelName, extraInfo, SDK_INIT_TYPE.REWARD_VIDEO);
        AdChannelRvItem item = ChannelItemFactory.createChannelRvItem(ZenSDK.getActivity(), channelName, unitId);
        if (item != null) {
            mChannelRVItemsMap.put(unitId, item);
        }
    }

    /**
     * Runs initAdChannelRV on the UI thread; each Adapter method below wraps its direct
     * counterpart the same way.
     */
    public static void initAdRvAdapter(final String channelName, final String unitId, final String extraInfo) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                initAdChannelRV(channelName, unitId, extraInfo);
            }
        });
    }

    public static void loadAdRv(String unitId) {
        // Null, empty or unregistered unit ids are ignored silently, so a load issued before the
        // matching init has run does nothing.
        if(unitId == null || unitId.isEmpty()){
            return;
        }

        if (mChannelRVItemsMap == null
                || !mChannelRVItemsMap.containsKey(unitId)) {
            return;
        }

        AdChannelRvItem item = mChannelRVItemsMap.get(unitId);
        if (item != null) {
            // cacheAdInterface starts fetching the ad; it is shown later through showAdRv with the
            // same unit id.
            item.cacheAdInterface();
        }
    }

    public static void loadAdRvAdapter(final String unitId) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAdRv(unitId);
            }
        });
    }

    public static void showAdRv(String unitId) {
        // Unlike showAd, an unknown unit id here just does nothing, with no fallback to another
        // ready item.
        if(mChannelRVItemsMap == null || mChannelRVItemsMap.isEmpty()){
            return;
        }

        if (mChannelRVItemsMap.containsKey(unitId)) {
            AdChannelRvItem item = mChannelRVItemsMap.get(unitId);
            if (item != null) {
                item.showAdInterface();
            }
        }
    }

    public static void showAdRvAdapter(final String unitId) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAdRv(unitId);
            }
        });
    }

    public static void initAdChannelAdapter(final String channelName, final String unitId, final String extraInfo) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                initAdChannel(channelName, unitId, extraInfo);
            }
        });
    }

    public static void initAdChannel(String channelName, String unitId, String extraInfo) {
        // All formats share the per-channel SDK setup, so whichever format initializes a channel
        // first triggers its SDK init and later calls skip it.
        SpecialSDKWrapper.initExtraInfo(channelName, extraInfo, SDK_INIT_TYPE.INITERSTIAL);
        AdChannelItem item = ChannelItemFactory.createChannelItem(ZenSDK.getActivity(), channelName, unitId);
        if (item != null) {
            mChannelItemsMap.put(unitId, item);
        }
    }

    public static void loadAdAdapter(final String unitId) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(unitId);
            }
        });
    }

    public static void loadAd(String unitId) {
        if(unitId == null || unitId.isEmpty()){
            return;
        }

        if (mChannelItemsMap == null
                || !mChannelItemsMap.containsKey(unitId)) {
            return;
        }

        AdChannelItem item = mChannelItemsMap.get(unitId);
        if (item != null) {
            item.cacheAdInterface();
        }
    }

    /**
     * Returns the first item whose isReady is true, in HashMap iteration order, which is
     * unspecified. With several ready items, which one is returned is not predictable; null when
     * none is ready.
     */
    private static AdChannelItem getIsReadyChannelItem(){
        //find first isReady item to show
        for (Map.Entry<String, AdChannelItem> entry : mChannelItemsMap.entrySet()) {
            AdChannelItem item = entry.getValue();
            if (item != null) {
                if (item.isReady()) {
                    return item;
                }
            }
        }
        return null;
    }

    public static void showAdAdapter(final String unitId) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAd(unitId);
            }
        });
    }

    /**
     * An empty map returns early. A registered unitId shows that exact item even if it is not
     * ready, while an unregistered one, including null, falls back to any ready interstitial.
     */
    public static void showAd(String unitId) {
        if(mChannelItemsMap == null || mChannelItemsMap.isEmpty()){
            return;
        }

        if (mChannelItemsMap.containsKey(unitId)) {
            AdChannelItem item = mChannelItemsMap.get(unitId);
            if (item != null) {
                item.showAdInterface();
            }
        } else {
            AdChannelItem readyItem = getIsReadyChannelItem();
            if(readyItem == null){
                return;
            }
            readyItem.showAdInterface();
        }
    }

    public static void resetAdStateAdapter() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetAdState();
            }
        });
    }

    /**
     * Resets every interstitial item; an exception from one item stops the loop and propagates to
     * the caller.
     */
    public static void resetAdState() {
        for (Map.Entry<String, AdChannelItem> entry : mChannelItemsMap.entrySet()) {
            AdChannelItem item = entry.getValue();
            if (item != null) {
                item.reset();
            }
        }
    }

    public static void resetAdRVStateAdapter() {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetAdRVState();
            }
        });
    }

    /**
     * Each reset is wrapped on its own, so a failing rewarded item is logged and the remaining
     * items are still reset.
     */
    public static void resetAdRVState() {
        for (Map.Entry<String, AdChannelRvItem> entry : mChannelRVItemsMap.entrySet()) {
            AdChannelRvItem item = entry.getValue();
            if (item != null) {
                try {
                    item.reset();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void initAdBannerAdpter(final String channelName, final String unitId, final String extraInfo) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                initAdChannelBanner(channelName, unitId, extraInfo);
            }
        });
    }

    public static void initAdChannelBanner(String channelName, String unitId, String extraInfo) {
        SpecialSDKWrapper.initExtraInfo(channelName, extraInfo, SDK_INIT_TYPE.BANNER);
        AdChannelBannerItem item = ChannelItemFactory.createChannelBannerItem(ZenSDK.getActivity(), channelName, unitId);
        if (item != null) {
            mChannelBannerItemsMap.put(unitId, item);
        }
    }

    public static void loadAdBannerAdpter(final String unitId) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAdBanner(unitId);
            }
        });
    }

    /**
     * The banner path follows the interstitial one but calls the banner-specific cache, show and
     * hide methods of AdChannelBannerItem.
     */
    public static void loadAdBanner(String unitId) {
        if(unitId == null || unitId.isEmpty()){
            return;
        }

        if (mChannelBannerItemsMap == null
                || !mChannelBannerItemsMap.containsKey(unitId)) {
            return;
        }

        AdChannelBannerItem item = mChannelBannerItemsMap.get(unitId);
        if (item != null) {
            item.cacheAdBannerInterface();
        }
    }

    public static void showAdBannerAdpter(final String unitId) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAdBanner(unitId);
            }
        });
    }

    public static void showAdBanner(String unitId) {
        if(mChannelBannerItemsMap == null || mChannelBannerItemsMap.isEmpty()){
            return;
        }

        if (mChannelBannerItemsMap.containsKey(unitId)) {
            AdChannelBannerItem item = mChannelBannerItemsMap.get(unitId);
            if (item != null) {
                item.showAdBannerInterface();
            }
        }
    }

    public static void hideBannerAdpter(final String unitId) {
        ZenSDK.AsyncRunOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideAdBanner(unitId);
            }
        });
    }

    /**
     * Hiding needs the banner to be registered under unitId; unknown ids are ignored.
     */
    public static void hideAdBanner(String unitId) {
        if(mChannelBannerItemsMap == null || mChannelBannerItemsMap.isEmpty()){
            return;
        }

        if (mChannelBannerItemsMap.containsKey(unitId)) {
            AdChannelBannerItem item = mChannelBannerItemsMap.get(unitId);
            if (item != null) {
                item.hideAdBannerInterface();
            }
        }
    }

    /**
     * Only interstitial items, then rewarded items, receive onDestroy here; the same two maps are
     * used by itemsOnResume and itemsOnPause.
     */
    public static void itemsOnDestroy() {
        for (Map.Entry<String, AdChannelItem> entry : mChannelItemsMap.entrySet()) {
            AdChannelItem item = entry.getValue();
            if (item != null) {
                item.onDestroy();
            }
        }

        for (Map.Entry<String, AdChannelRvItem> entry : mChannelRVItemsMap.entrySet()) {
            AdChannelRvItem item = entry.getValue();
            if (item != null) {
                item.onDestroy();
            }
        }

    }

    public static void itemsOnResume() {
        for (Map.Entry<String, AdChannelItem> entry : mChannelItemsMap.entrySet()) {
            AdChannelItem item = entry.getValue();
            if (item != null) {
                item.onResume();
            }
        }

        for (Map.Entry<String, AdChannelRvItem> entry : mChannelRVItemsMap.entrySet()) {
            AdChannelRvItem item = entry.getValue();
            if (item != null) {
                item.onResume();
            }
        }
    }

    public static void itemsOnPause() {
        for (Map.Entry<String, AdChannelItem> entry : mChannelItemsMap.entrySet()) {
            AdChannelItem item = entry.getValue();
            if (item != null) {
                item.onPause();
            }
        }

        for (Map.Entry<String, AdChannelRvItem> entry : mChannelRVItemsMap.entrySet()) {
            AdChannelRvItem item = entry.getValue();
            if (item != null) {
                item.onPause();
            }
        }
    }

    /**
     * The catch keeps an item's exception from escaping the activity callback. The first exception
     * still ends the loop, so items later in iteration order do not get the call.
     */
    public static void onDestory() {
        try {
            itemsOnDestroy();
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    }

    public static void onPause() {
        try {
            itemsOnPause();
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when the Audience Network check reports that this is not its ads process, and
     * also when that check throws. Creation therefore proceeds unless the check positively reports
     * the ads process.
     */
    public static boolean canDoCreate(Context context){
        boolean isInAdsProcess = true;
        try {
            isInAdsProcess = AudienceNetworkAds.isInAdsProcess(context);
        }
        catch (Exception e){
            return true;
        }
        return !isInAdsProcess;
    }

    /**
     * Same catch-all as onPause and onDestory, here around itemsOnResume.
     */
    public static void onResume() {
        try {
            itemsOnResume();
        } catch (Exception e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    }
}
