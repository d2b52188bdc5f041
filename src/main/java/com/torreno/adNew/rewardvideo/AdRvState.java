/*
 * States of a reward-video item, with a readable name for each.
 */
package com.torreno.adNew.rewardvideo;

public enum AdRvState {
    AD_RV_STATE_INITIAL,
    AD_RV_STATE_LOADING,
    AD_RV_STATE_READY,
    AD_RV_STATE_SHOWING;

    public static String getStateDescription(AdRvState state) {
        switch (state) {
            case AD_RV_STATE_INITIAL:
                return "Initial";
            case AD_RV_STATE_LOADING:
                return "Loading";
            case AD_RV_STATE_READY:
                return "Ready";
            // Only AD_RV_STATE_SHOWING reaches here, since the three other states have their own
            // cases.
            default:
                return "Showing";
        }
    }
}
