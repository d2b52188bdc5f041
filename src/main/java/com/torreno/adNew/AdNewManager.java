/*
 * Keeps one shared manager that parses JSON ad settings, starts the Mobile Ads SDK, turns each
 * reward-video config into a channel through AdRvFactory, and then serves readiness, show and
 * lifecycle requests by looping over those channels. initAdConfigs sets up AdUtils and logging.
 * initAdRvManager fills m_adRvItemConfigsArray first and then builds m_adRvChannelArray from it.
 * Each loop over channels sits inside a single try block, so an exception from one channel skips
 * every channel after it.
 */
package com.torreno.adNew;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;
import com.torreno.adNew.adFactory.AdRvFactory;
import com.torreno.adNew.rewardvideo.AdRvChannelBase;
import com.torreno.adNew.rewardvideo.AdRvItemBase;
import com.torreno.adNew.rewardvideo.AdRvItemConfig;
import com.torreno.adNew.util.AdLog;
import com.torreno.adNew.util.AdUtils;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdNewManager {

    private final String TAG = "Ad_New_Manager";

    private Activity mActivity;
    private ArrayList<AdRvChannelBase> m_adRvChannelArray;
    private ArrayList<AdRvItemConfig> m_adRvItemConfigsArray;

    private static AdNewManager mInstance = null;
    private AdNewManager() {
        m_adRvChannelArray = new ArrayList<>();
        m_adRvItemConfigsArray = new ArrayList<>();
    }

    /**
     * Created lazily on the first call; later calls return the same object, so all callers share
     * its config and channel lists.
     */
    public static AdNewManager getInstance() {
        if (mInstance == null)
            mInstance = new AdNewManager();
        return mInstance;
    }

    public void initAdConfigs(Activity activity, String admobJsonstr) {
        try {
            mActivity = activity;
            AdUtils.initAdUtils(mActivity);
            if (AdUtils.isInSandBoxMode()) {
                AdLog.enableShowLog();
            } else {
                AdLog.disableShowLog();
            }

            JSONObject object = new JSONObject(admobJsonstr);
            // getString throws a JSONException when the key is absent, so the catch logs the
            // failure and MobileAds.initialize is not reached.
            String admobAppId = object.getString("admobAppId");
            if (admobAppId != null) {
                MobileAds.initialize(mActivity, admobAppId);
            }
        } catch (Exception e) {
            AdLog.print(TAG, "Error! Ad Configs initialize failed!");
            e.printStackTrace();
        }
    }

    public void initAdRvManager(Activity activity, String jsonStr) {

        AdLog.print(TAG, "Start to initialize rv configs!");
        AdLog.print(TAG, "rv config Json is " + jsonStr);
        mActivity = activity;
        // Parsing happens before the size check, so an empty or unparsable string leaves no
        // configs, and no channels are built.
        initAdRvConfigs(jsonStr);
        
        try {
            if (m_adRvItemConfigsArray.size() > 0) {
                AdLog.print(TAG, "Load rv configs success! Config size is " + m_adRvItemConfigsArray.size());
                initAdRvItems();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAdRvConfigs(String jsonStr) {
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);

            AdLog.print(TAG, "initAdRvConfigs and current object number is " + jsonArray.length());

            // Entries whose initConfig returns false are dropped. A JSONException at one index
            // ends the loop but keeps the configs added before it: with three entries where the
            // second is not an object, only the first survives.
            for (int i = 0; i < jsonArray.length(); i++) {
                AdLog.print(TAG, "create one rv item config!!");
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                AdRvItemConfig adRvItemConfig = new AdRvItemConfig();
                if (adRvItemConfig.initConfig(jsonObject)) {
                    m_adRvItemConfigsArray.add(adRvItemConfig);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initAdRvItems() {
        for (AdRvItemConfig config : m_adRvItemConfigsArray) {
            // A null from the factory adds no channel, so there can be fewer channels than
            // configs.
            AdRvChannelBase channelItem = AdRvFactory.getInstance().createRvChannelAndItem(mActivity, config);
            if (channelItem != null) {
                m_adRvChannelArray.add(channelItem);
            }
        }
    }

    public void loadRvAdInAllChannels() {
        try {
            for (AdRvChannelBase channelItem : m_adRvChannelArray) {
                channelItem.cacheAllRewardVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isRvAdReady() {
        try {
            for (AdRvChannelBase channelItem : m_adRvChannelArray) {
                // Returns at the first ready channel. AdRvItemAdmob.isReady may schedule a reload
                // when it reports not ready, so only items polled before the first ready one can
                // trigger such reloads.
                if (channelItem.isAdReady()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void showRewardVideo() {
        AdRvItemBase highPriorityItem = null;
        try {
            for (AdRvChannelBase channelItem : m_adRvChannelArray) {
                AdRvItemBase currentReadyItem = channelItem.getReadyItemWithHighPriority();
                // keep the current pick unless the new item has a lower priority value; ties are decided at random
                if (highPriorityItem != null
                        && (currentReadyItem == null || currentReadyItem.getPriority() >= highPriorityItem.getPriority())
                        && (highPriorityItem == null || currentReadyItem == null
                        || currentReadyItem.getPriority() != highPriorityItem.getPriority()
                        || new Random().nextInt(10) >= 5)) {
                    continue;
                }
                // Lower priority values win. With ready items of priority 2, 1 and 1 from three
                // channels, the first is taken because nothing is picked yet. The second replaces
                // it since 1 < 2, and the third replaces it only when nextInt(10) returns 0 to 4.
                // A channel returning null never replaces an earlier pick.
                highPriorityItem = currentReadyItem;
            }
            if (highPriorityItem != null) {
                highPriorityItem.showRewardVideo();
            }
            else {
                // With no ready item in any channel, a load is started in every channel instead.
                loadRvAdInAllChannels();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause() {
        try {
            for (AdRvChannelBase channelItem : m_adRvChannelArray) {
                channelItem.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        try {
            for (AdRvChannelBase channelItem : m_adRvChannelArray) {
                channelItem.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AdRvChannelBase leaves onStart, onStop and onBackPressed empty and AdRvChannelAdmob does not
     * override them, so for Admob channels these three forwarders do nothing.
     */
    public void onStart() {
        try {
            for (AdRvChannelBase channelItem : m_adRvChannelArray) {
                channelItem.onStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onStop() {
        try {
            for (AdRvChannelBase channelItem : m_adRvChannelArray) {
                channelItem.onStop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        try {
            for (AdRvChannelBase channelItem : m_adRvChannelArray) {
                channelItem.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackPressed() {
        try {
            for (AdRvChannelBase channelItem : m_adRvChannelArray) {
                channelItem.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
