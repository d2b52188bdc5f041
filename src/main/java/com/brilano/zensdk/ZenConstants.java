/*
 * Shared constants for the ad code: invalid markers, channel names, weights, the config keys of
 * caching and their defaults.
 */
package com.brilano.zensdk;

public class ZenConstants {
    /**
     * Flag value that marks a show request as not valid.
     */
    public static int getInvalidAdFlag() { return -1; }
    public static String getInvalidAdUnitId() { return ""; }
    public static String getInvalidAdmobUnitId() { return ""; }

    public static String getAdChannelNameInvalid() { return "invalid"; }
    public static String getAdChannelNameBase() { return "base"; }
    public static String getAdChannelNameAdmob() { return "admob"; }
    public static String getAdChannelNameAdmobNoFloor() { return "admob_no_floor"; }
    public static String getAdChannelNameAolWithFloors() { return "aol_with_floors"; }
    public static String getAdChannelNameFacebook() { return "facebook"; }

    public static int getAdchannelWeightAdmob() { return 100; }
    public static int getAdchannelWeightDefault() { return 10; }

    /**
     * Each key pairs with the default of the same name below.
     */
    public static String getKeyDelayToNextCache() { return "delayToNextCache"; }
    public static String getKeyTryCacheTimes() { return "tryCacheTimes"; }
    public static String getKeyCacheRoundNum() { return "cacheRoundNum"; }
    public static String getKeyCacheInterval() { return "cacheInterval"; }

    public static int getDefaultValueDelayToNextCache() { return 30; }
    public static int getDefaultValueTryCacheTimes() { return 3; }
    public static int getDefaultValueCacheRoundNum() { return 3; }
    /**
     * Used with cacheRoundNum; the protocol states cache intervals in seconds.
     */
    public static int getDefaultValueCacheInterval() { return 60; }

    public static int getPercentageReportAdTimeMatrics() { return 10; }
    public static float getBannerAdHeight() { return 50f; }
}
