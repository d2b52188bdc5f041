/*
 * Holds build settings: public fields that the creator fills in, plus a Context and a Platform
 * that the constructor fixes. Getters resolve the package name and string resource IDs through
 * that Context.
 */
package net.brilano;

import android.content.Context;

import java.util.Map;

public class AppConfig {
    public enum Platform {
        GOOGLE_PLAY,
        AMAZON
    }

    public Map<String, String> adjustEventToken;
    public int appNameResId;
    public int facebookAppIdResId;
    public String androidPublicKey;
    public String lockScreenServer1;
    public String lockScreenServer2;
    public int notificationIconId;
    public boolean supportPayment;

    private Context mContext;
    private Platform mPlatform;

    public AppConfig(Context context, Platform platform) {
        mContext = context;
        mPlatform = platform;
    }

    public Platform getPlatform() {
        return mPlatform;
    }

    public String getPackageName() {
        return mContext.getPackageName();
    }

    /**
     * AMAZON gets a store web link and every other platform gets a market: link; both end with the
     * package name taken from the Context.
     */
    public String getMarketUrl() {
        if (mPlatform == Platform.AMAZON) {
            return "http://www.amazon.com/gp/mas/dl/android?p=" + getPackageName();
        } else {
            return "market://details?id=" + getPackageName();
        }
    }

    public String getAppName() {
        return mContext.getString(appNameResId);
    }

    public String getFacebookAppId() {
        return mContext.getString(facebookAppIdResId);
    }
}
