package com.brilano.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * One social SDK behind ZenSocialManager: initialised by the activity, then handed every
 * lifecycle call, activity result and new intent.
 */
public interface ZenSocialSDKAdapter {
    /**
     * Called with the adapter's own config subclass, such as ZenSocialSDKAdapterConfigFacebook.
     */
    void init(ZenSocialSDKAdapterConfig config, Activity activity);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void onDestroy();

    /**
     * Results of requests this adapter did not start may arrive too, so check requestCode first.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
