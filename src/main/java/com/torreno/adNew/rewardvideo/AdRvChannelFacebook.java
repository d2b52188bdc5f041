package com.torreno.adNew.rewardvideo;

import android.content.Context;

import com.torreno.adNew.ZenRvAdListener;
import com.torreno.adNew.util.AdLog;
import com.brilano.zensdk.ZenConstants;

/**
 * Facebook channel; like the Admob channel, its items are kept in ascending priority value.
 */
public class AdRvChannelFacebook extends AdRvChannelBase {

    private final String TAG = "Ad_Rv_Channel_Facebook";

    public AdRvChannelFacebook() {
        super();
        AdLog.print(TAG, "Create rv channel facebook!");
    }

    public void insertAdRvItem(Context context, AdRvItemConfig config) {
        AdRvItemFacebook adRvItem = new AdRvItemFacebook(context, config.getUnitId(),
                config.getPriority(), this, config.getDelaytoNextCache(), config.getTryCacheTimes(), config.getExpireTime());
        int index = 0;
        for (AdRvItemBase item : m_adRvItemArray) {
            if (adRvItem.getPriority() < item.getPriority()) {
                break;
            }
            index++;
        }
        AdLog.print(TAG, "Insert rv ad item Facebook! Insert index is " + index);
        m_adRvItemArray.add(index, adRvItem);
    }

    @Override
    public String getChannelName() {
        return ZenConstants.getAdChannelNameFacebook();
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
