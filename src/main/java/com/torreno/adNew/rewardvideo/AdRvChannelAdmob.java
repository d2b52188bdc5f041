/*
 * Admob-backed reward-video channel. It creates AdRvItemAdmob items from configs, keeps them
 * ordered by priority, reports events under the Admob channel name, and forwards pause, resume and
 * destroy to every item.
 */
package com.torreno.adNew.rewardvideo;

import android.content.Context;

import com.torreno.adNew.ZenRvAdListener;
import com.torreno.adNew.util.AdLog;
import com.brilano.zensdk.ZenConstants;

public class AdRvChannelAdmob extends AdRvChannelBase {

    private final String TAG = "Ad_Rv_Channel_Admob";

    public AdRvChannelAdmob() {
        super();
        AdLog.print(TAG, "Create rv channel admob!");
    }

    public void insertAdRvItem(Context context, AdRvItemConfig config) {
        // The item constructor already starts a load, so this channel's onCacheStarted fires
        // before the item is added to m_adRvItemArray.
        AdRvItemAdmob adRvItem = new AdRvItemAdmob(context, config.getUnitId(),
                config.getPriority(), this, config.getDelaytoNextCache(), config.getTryCacheTimes(), config.getExpireTime());
        // keep the list sorted by ascending priority value
        int index = 0;
        for (AdRvItemBase item : m_adRvItemArray) {
            if (adRvItem.getPriority() < item.getPriority()) {
                break;
            }
            index++;
        }
        AdLog.print(TAG, "Insert rv ad item Admob! Insert index is " + index);
        // Ties go after existing items: with priorities [1, 3, 3], a new 3 lands at index 3 and a
        // new 2 at index 1. getReadyItemWithHighPriority relies on this order to return the lowest
        // value first.
        m_adRvItemArray.add(index, adRvItem);
    }

    @Override
    public String getChannelName() {
        return ZenConstants.getAdChannelNameAdmob();
    }

    @Override
    public void onRewardedVideoFinished(AdRvItemBase adItem, String rewardName, int rewardAmount) {
        ZenRvAdListener.callbackRvFinished(getChannelName(), adItem.getUnitId());
    }

    @Override
    public void onRewardedVideoClosed(AdRvItemBase adItem) {
        m_adRvCacheStrategy.onAdDisplayed(adItem);
        ZenRvAdListener.callbackRvEnd();
    }

    @Override
    public void onPause() {
        for (AdRvItemBase item : m_adRvItemArray) {
            item.onPause();
        }
    }

    @Override
    public void onResume() {
        for (AdRvItemBase item : m_adRvItemArray) {
            item.onResume();
        }
    }

    @Override
    public void onDestroy() {
        for (AdRvItemBase item : m_adRvItemArray) {
            item.onDestroy();
        }
    }
}
