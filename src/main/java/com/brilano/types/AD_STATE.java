package com.brilano.types;

/**
 * States of one interstitial unit: INITIAL -> LOADING -> READY -> SHOWING -> INITIAL. The order
 * matches the state names InterstitialViewControllerBase prints by ordinal.
 */
public enum AD_STATE {
    /**
     * Add new states only at the end; the printed names follow the ordinal.
     */
    AD_STATE_INITIAL,
    AD_STATE_LOADING,
    AD_STATE_READY,
    AD_STATE_SHOWING
}
