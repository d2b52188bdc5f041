package com.brilano.types;

/**
 * How InterstitialViewManager caches the units of a channel. ONE_BY_ONE caches one unit at a time
 * in priority order and stops once one is ready; ALL_AT_ONCE caches every unit together.
 */
public enum AD_CACHE_STRATEGY {
    /**
     * Order comes from the priority given to insertInterstitialController.
     */
    AD_CACHE_STRATEGY_ONE_BY_ONE,
    AD_CACHE_STRATEGY_ALL_AT_ONCE;

    /**
     * Maps the configured int: 1 asks for one unit at a time; every other value (the slot's
     * default 4 included) caches all units at once.
     */
    public static AD_CACHE_STRATEGY valueOf(int value) {
        // Unlike the generated valueOf(String), an unknown value never throws: valueOf(1) is
        // ONE_BY_ONE, valueOf(0) and valueOf(-1) are ALL_AT_ONCE.
        return value == 1 ? AD_CACHE_STRATEGY_ONE_BY_ONE : AD_CACHE_STRATEGY_ALL_AT_ONCE;
    }
}
