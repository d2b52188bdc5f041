/*
 * Builds one slot's interstitial channels from a JSON configuration and forwards the channel calls
 * to them. The constructor reads "loadOnce", a priority per channel, and the "admob" and
 * "aol_with_floors" sections, and turns each usable section into a channel with one controller per
 * placement id. Channels are kept in descending priority order. showAd uses the first ready
 * channel in that order, while showAdWhenReady picks one at random. Loading, reloading, failure
 * callbacks and expiry go to every channel, and their loaded unit maps are merged.
 */
package com.brilano.ad;

import android.app.Activity;
import android.util.Pair;

import com.torreno.ad.ZenInterstitialAdListener;
import com.torreno.ad.ZenShowAdProtocal;
import com.brilano.types.ZEN_AD_SHOW_RESULTS;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZenAdChannelSlot extends ZenSDKAdChannel implements ZenShowAdProtocal {

    private Activity m_activity = null;

    private ArrayList<ZenSDKAdChannel> m_adChannels = new ArrayList<>();

    private final String m_channelName;

    public ZenAdChannelSlot(Activity activity, String name, String configuration) {
        m_activity = activity;
        m_channelName = name;

        // A JSON error outside the inner try blocks, such as an unparsable configuration or a
        // section that exists but is not an object, ends construction before initAdChannels runs.
        // The slot then has no channels, isAdReady returns false and showAd does nothing.
        try {
            JSONObject json = new JSONObject(configuration);
            boolean loadOnce = false;

            // A missing or non-boolean "loadOnce" leaves it false for both channels.
            try {
                loadOnce = json.getBoolean("loadOnce");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ArrayList<Pair<ZenSDKAdChannel, Integer>> pairs = new ArrayList<>();

            // Add all the interstitial ad classes here. A missing section counts as empty: that
            // channel is logged and not added, and the other one is kept.
            JSONObject admob = json.has("admob") ? json.getJSONObject("admob") : new JSONObject();
            int priority;
            // A missing "priority" object or key falls back to 100 here and 98 for the next
            // channel, so by default the "admob" channel sorts ahead.
            try {
                priority = json.getJSONObject("priority").getInt("admob");
            } catch (JSONException e) {
                e.printStackTrace();
                priority = 100;
            }
            addAdChannelAdmob(pairs, admob, priority, loadOnce);

            JSONObject aolWithFloors = json.has("aol_with_floors") ? json.getJSONObject("aol_with_floors") : new JSONObject();
            try {
                priority = json.getJSONObject("priority").getInt("aol_with_floors");
            } catch (JSONException e) {
                e.printStackTrace();
                priority = 98;
            }
            addAdChannelAolWithFloors(pairs, aolWithFloors, priority, loadOnce);

            // The pairs are already in priority order from addAdChannel, so only the channels are
            // copied and their priorities are dropped.
            initAdChannels(pairs);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initAdChannels(ArrayList<Pair<ZenSDKAdChannel, Integer>> pairs) {
        for(Pair<ZenSDKAdChannel, Integer> pair:pairs) {
            m_adChannels.add(pair.first);
        }
    }

    /**
     * In object form, each key is a placement id whose value is its priority, and keys whose value
     * is not an int are skipped. Each new entry goes after every entry with an equal or higher
     * priority, which gives descending order with ties kept in key order. For example, keys a:1,
     * b:5, c:5 read in that order give b, c, a.
     */
    private ArrayList<String> getAdIds(JSONObject json) {
        ArrayList<Pair<String, Integer>> pairs = new ArrayList<>();
        for (Iterator<String> iterator = json.keys(); iterator.hasNext(); ) {
            String key = iterator.next();
            int priority = 0;
            try {
                priority = json.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }

            int i = 0;
            for (; i < pairs.size() && pairs.get(i).second >= priority; ++i) {
            }
            pairs.add(i, new Pair<>(key, priority));
        }

        ArrayList<String> placements = new ArrayList<>();
        for (Pair<String, Integer> pair : pairs) {
            placements.add(pair.first);
        }
        return placements;
    }

    /**
     * In array form the ids keep array order; an entry that fails to read is skipped, so the list
     * can be shorter than the array.
     */
    private ArrayList<String> getAdIds(JSONArray array) {
        ArrayList<String> strings = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            try {
                strings.add(array.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return strings;
    }

    /**
     * Values are read by position from "androidParams", and an object lacking "interval" is
     * skipped, which moves later values to earlier indexes. The list is then padded with the
     * default up to numIds so get(i) works for each id; for example, 3 ids with params
     * [{interval:30}] give [30, default, default].
     */
    private ArrayList<Integer> getAdDelaysToNextCache(JSONArray array, int numIds) {
        ArrayList<Integer> delays = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            try {
                JSONObject obj = array.getJSONObject(i);
                int delay = obj.getInt("interval");
                delays.add(delay);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (numIds > delays.size()) {
            for (int i = delays.size(); i < numIds; ++i) {
                delays.add(ZenConstants.getDefaultValueDelayToNextCache());
            }
        }

        return delays;
    }

    /**
     * Works like the delay lookup but reads "count" and pads with the default number of cache
     * attempts.
     */
    private ArrayList<Integer> getAdTryCacheTimes(JSONArray array, int numIds) {
        ArrayList<Integer> counts = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            try {
                JSONObject obj = array.getJSONObject(i);
                int count = obj.getInt("count");
                counts.add(count);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (numIds > counts.size()) {
            for (int i = counts.size(); i < numIds; ++i) {
                counts.add(ZenConstants.getDefaultValueTryCacheTimes());
            }
        }

        return counts;
    }

    private void addAdChannelAdmob(ArrayList<Pair<ZenSDKAdChannel, Integer>> adChannels,
                                   JSONObject admobJson, int priority, boolean loadOnce) {
        ZenAdChannelAdMob adChannelAdMob = new ZenAdChannelAdMob(m_channelName, loadOnce);
        addAdChannelBase(adChannels, adChannelAdMob, admobJson, priority);
    }

    private void addAdChannelAolWithFloors(ArrayList<Pair<ZenSDKAdChannel, Integer>> adChannels,
                                           JSONObject aolJson, int priority, boolean loadOnce) {
        // Needs "android" to be an object holding "siteId". The array form that addAdChannelBase
        // also accepts fails here, and so does a missing section, so this channel is logged and
        // left out.
        String siteId = "";
        try {
            JSONObject android = aolJson.getJSONObject("android");
            siteId = android.getString("siteId");
        } catch (JSONException e) {
            e.printStackTrace();
            ZenLog.print(getChannelName(), "the site id of the aol ad is not configured correctly.");
            return;
        }

        ZenAdChannelAolWithFloors adChannelAolWithFloors = new ZenAdChannelAolWithFloors(siteId, m_channelName, loadOnce, m_activity);
        addAdChannelBase(adChannels, adChannelAolWithFloors, aolJson, priority);
    }

    /**
     * Placement ids are accepted in three shapes: an "android" object with a "placementIds" array,
     * an "android" object mapping ids to priorities, or "android" as a plain array. If none of
     * them reads, the channel is not added.
     */
    private void addAdChannelBase(ArrayList<Pair<ZenSDKAdChannel, Integer>> adChannels, ZenAdChannelBase adChannelBase, JSONObject json, int priority) {
        ArrayList<String> adIds;
        try {
            JSONObject android = json.getJSONObject("android");
            try {
                JSONArray placements = android.getJSONArray("placementIds");
                adIds = getAdIds(placements);
            } catch (JSONException e) {
                adIds = getAdIds(android);
            }
        } catch (JSONException e) {
            try {
                JSONArray placements = json.getJSONArray("android");
                adIds = getAdIds(placements);
            } catch (JSONException ex) {
                ex.printStackTrace();
                return;
            }
        }

        try {
            // Used when "cacheStrategy" is absent or not an int.
            int cacheStrategy = 4;
            try {
                cacheStrategy = json.getInt("cacheStrategy");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // "androidParams" is required: without it the catch below runs, no strategy or
            // controllers are set, and the channel is not added even when its ids are valid.
            JSONArray androidParams = json.getJSONArray("androidParams");
            ArrayList<Integer> delaysToNextCache = getAdDelaysToNextCache(androidParams, adIds.size());
            ArrayList<Integer> tryCacheTimes = getAdTryCacheTimes(androidParams, adIds.size());

            adChannelBase.setInterstitialAdCacheStrategy(cacheStrategy);

            // Ids are walked from last to first with a rising counter, so the first listed id gets
            // the largest number: with 3 ids, index 2 gets 0, index 1 gets 1 and index 0 gets 2.
            int priorityIter = 0;
            for (int i = adIds.size() - 1; i >= 0; --i) {
                String adId = adIds.get(i);
                adChannelBase.insertInterstitialController(m_activity, adId, delaysToNextCache.get(i), tryCacheTimes.get(i), priorityIter++);
            }

            // The channel joins the list only after all its controllers have been inserted.
            addAdChannel(adChannels, adChannelBase, priority);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addAdChannel(ArrayList<Pair<ZenSDKAdChannel, Integer>> adChannels, ZenSDKAdChannel adChannel, int priority) {
        String name = adChannel.getChannelName();
        ZenLog.print(getChannelName(), "add ad channel \"" + name + "\" to " + getChannelName() + ".");

        // Uses the same insertion as getAdIds: a channel goes after all channels of equal or
        // higher priority, so with equal values the one added first stays ahead.
        int i = 0;
        for (; i < adChannels.size() && adChannels.get(i).second >= priority; ++i) {
        }
        adChannels.add(i, new Pair<>(adChannel, priority));
    }

    @Override
    public String getChannelName() {
        return m_channelName;
    }

    @Override
    public boolean isAdReady() {
        // The slot counts as ready when any one of its channels is ready.
        for(ZenSDKAdChannel adChannel:m_adChannels) {
            if(adChannel.isAdReady())
                return true;
        }

        return false;
    }

    @Override
    public boolean isBannerAdReady() {
        return false;
    }

    @Override
    public void showAd(int flag) {
        // Channels are checked in priority order, and only the first ready one is shown. When none
        // is ready the call returns without notifying anyone.
        for(ZenSDKAdChannel adChannel:m_adChannels) {
            if(adChannel.isAdReady()) {
                adChannel.showAd(flag);
                return;
            }
        }
    }

    @Override
    public void hideBannerAd() {
    }

    @Override
    public void showBannerAd(boolean show, boolean bWithAnimation) {
    }

    @Override
    public void onOrientationChanged() {
    }

    @Override
    public void setBannerPosition(int pos) {
    }

    @Override
    public void showAdWhenReady(int flag) {
        // Picks a channel at random rather than by priority; Math.random() is below 1, so idx
        // stays in range. A slot without channels reports the ad as not ready.
        if (m_adChannels.isEmpty()) {
            ZenSDKAdChannel.Notify_OnAdFinished(m_channelName, flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_NOT_READY);
            return;
        }
        int idx = (int)(m_adChannels.size()*Math.random());
        m_adChannels.get(idx).showAdWhenReady(flag);
    }

    @Override
    public void showCrossPromoteAd(int flag) {
        // Cross promotion is not supported, so the failure is reported at once under the slot's
        // name.
        ZenSDKAdChannel.Notify_OnAdFinished(m_channelName, flag, ZEN_AD_SHOW_RESULTS.ZEN_AD_SHOW_FAILED);
        ZenInterstitialAdListener.onShowAdFailed(m_channelName, flag);
    }

    @Override
    public int[] queryBannerAdStateByChannel() {
        return null;
    }

    @Override
    public void setBannerAnimationInterval(int second) {
    }

    @Override
    public void loadAd() {
        for(ZenSDKAdChannel adChannel:m_adChannels) {
            adChannel.loadAd();
        }
    }

    @Override
    public void reloadAd() {
        for(ZenSDKAdChannel adChannel:m_adChannels) {
            adChannel.reloadAd();
        }
    }

    @Override
    public void onShowAdFailed(int flag) {
        for(ZenSDKAdChannel adChannel:m_adChannels) {
            adChannel.onShowAdFailed(flag);
        }
    }

    @Override
    public void onShowAdFailed(String location, int flag) {
        for(ZenSDKAdChannel adChannel:m_adChannels) {
            adChannel.onShowAdFailed(location, flag);
        }
    }

    @Override
    public HashMap<String, ZenShowAdProtocal> getLoadedAdUnits() {
        // putAll lets a later channel replace an earlier one's entry for the same unit id, so on
        // duplicate ids the lower-priority channel's entry is kept.
        HashMap<String, ZenShowAdProtocal> ids = new HashMap<>();
        for(ZenSDKAdChannel adChannel:m_adChannels) {
            HashMap<String, ZenShowAdProtocal> moreIds = adChannel.getLoadedAdUnits();
            ids.putAll(moreIds);
        }

        return ids;
    }

    @Override
    public void reloadOutOfDateAds(int expiration) {
        for(ZenSDKAdChannel adChannel:m_adChannels) {
            adChannel.reloadOutOfDateAds(expiration);
        }
    }

    @Override
    public String getInvalidAdUnitId() {
        return "";
    }

    @Override
    public boolean isCrossPromoteSupported() {
        return false;
    }

    @Override
    public void doShowAd(int flag) {
        // Shows through showAd, so calls from ZenShowAdProtocal also go to the first ready channel
        // in priority order.
        showAd(flag);
    }
}
