package com.brilano.rewardedvideo;

import android.os.Bundle;

/**
 * A rewarded video SDK that ZenRewardedVideoManager hands the activity lifecycle to.
 */
public interface ZenRewardedVideoAdapter {
    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    /**
     * Implementations must override this exact name to receive the destroy call.
     */
    void onDestory();
}
