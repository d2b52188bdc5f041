/*
 * Reads one reward-video unit's settings from a JSON object and holds them. initConfig maps the
 * partner name to an AdPartnerEnum, then reads the unit id, cache delay, try count and priority,
 * plus an optional expire time; the getters return the stored values.
 */
package com.torreno.adNew.rewardvideo;

import com.torreno.adNew.util.AdLog;
import com.torreno.adNew.util.AdPartnerEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRvItemConfig {
    private final String TAG = "Ad_Rv_Item_Config";

    private AdPartnerEnum m_partner = AdPartnerEnum.AD_PARTNER_NONE;
    private String m_unitId = "";
    private int m_delayToNextCache = 0;
    private int m_tryCacheTimes = 0;
    private int m_priority = 0;
    private int m_expireTime = -1;

    /**
     * initConfig never sets these two fields, so both getters return an empty string.
     */
    private String m_appId = "";
    private String m_otherId = "";

    public boolean initConfig(JSONObject jsonData) {
        boolean isSucceed = true;
        try {
            String partnerName = jsonData.getString("partner");
            AdLog.print(TAG, "The partner name is " + partnerName);
            // Names must match exactly, case included; any other name sets NONE and returns false
            // before the remaining keys are read.
            switch (partnerName) {
                case "Admob":
                    m_partner = AdPartnerEnum.AD_PARTNER_ADMOB;
                    break;
                case "Applovin":
                    m_partner = AdPartnerEnum.AD_PARTNER_APPLOVIN;
                    break;
                case "Facebook":
                    m_partner = AdPartnerEnum.AD_PARTNER_FACEBOOK;
                    break;
                case "Vungle":
                    m_partner = AdPartnerEnum.AD_PARTNER_VUNGLE;
                    break;
                case "Chartboost":
                    m_partner = AdPartnerEnum.AD_PARTNER_CHARTBOOST;
                    break;
                case "Ironsource":
                    m_partner = AdPartnerEnum.AD_PARTNER_IRONSOURCE;
                    break;
                case "Adcolony":
                    m_partner = AdPartnerEnum.AD_PARTNER_ADCOLONY;
                    break;
                default:
                    m_partner = AdPartnerEnum.AD_PARTNER_NONE;
                    return false;
            }

            // These four keys are required. A missing or non-numeric value throws JSONException,
            // and the method returns false, but fields read before the failure keep their new
            // values.
            m_unitId = jsonData.getString("unitId");
            m_delayToNextCache = jsonData.getInt("delayToNextCache");
            m_tryCacheTimes = jsonData.getInt("tryCacheTimes");
            m_priority = jsonData.getInt("priority");

            // Without this key the default -1 stays, and AdRvItemBase.isAdTimeOut treats that as
            // never expiring.
            if (jsonData.has("expireTime")) {
                m_expireTime = jsonData.getInt("expireTime");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isSucceed = false;
        }

        return isSucceed;
    }

    public AdPartnerEnum getConfigPartner() {
        return m_partner;
    }

    public String getUnitId() {
        return m_unitId;
    }

    public int getDelaytoNextCache() {
        return m_delayToNextCache;
    }

    public int getTryCacheTimes() {
        return m_tryCacheTimes;
    }

    public int getPriority() {
        return m_priority;
    }

    public String getAppId() {
        return m_appId;
    }

    public String getOtherId() {
        return m_otherId;
    }

    public int getExpireTime() {
        return m_expireTime;
    }
}
