/*
 * Facebook channel that reuses the Admob channel's behaviour and only changes item creation and
 * the reported name. Items sit in ascending priority value. A new item with a priority equal to
 * existing ones goes after them, so ties keep their insertion order.
 */
package com.torreno.adNew.rewardvideo;

import android.content.Context;

import com.torreno.adNew.util.AdLog;
import com.brilano.zensdk.ZenConstants;

/**
 * Facebook channel: the Admob channel's callbacks and lifecycle, holding Facebook items in ascending priority value.
 */
public class AdRvChannelFacebook extends AdRvChannelAdmob {

    private final String TAG = "Ad_Rv_Channel_Facebook";

    @Override
    public void insertAdRvItem(Context context, AdRvItemConfig config) {
        // The item gets this channel as its owner, plus the delay, retry count and expiry from the
        // config.
        AdRvItemFacebook adRvItem = new AdRvItemFacebook(context, config.getUnitId(),
                config.getPriority(), this, config.getDelaytoNextCache(), config.getTryCacheTimes(), config.getExpireTime());
        // Finds the first item with a strictly greater value. Example: priorities [1,3,3,5] plus a
        // new 3 give index 3, so the list becomes [1,3,3,3new,5].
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
        // Name that the channel reports as its own.
        return ZenConstants.getAdChannelNameFacebook();
    }
}
