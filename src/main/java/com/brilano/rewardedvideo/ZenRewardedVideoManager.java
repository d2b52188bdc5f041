/*
 * Keeps one lazily created manager that holds the host activity and forwards activity lifecycle
 * calls to whichever rewarded-video adapter was set. Lifecycle calls made before setAdapter, or
 * while the adapter is null, do nothing.
 */
package com.brilano.rewardedvideo;

import android.app.Activity;
import android.os.Bundle;

public class ZenRewardedVideoManager {
    private static ZenRewardedVideoManager mInstance = null;
    private ZenRewardedVideoAdapter mAdapter = null;
    private Activity m_activity = null;
    private final String TAG = this.getClass().getSimpleName();


    private ZenRewardedVideoManager(){
    }

    /**
     * The instance is created on the first call and reused afterwards, so the adapter and activity
     * set on it are seen by every caller.
     */
    static public ZenRewardedVideoManager getInstance(){
        if(mInstance == null){
            mInstance = new ZenRewardedVideoManager();
        }

        return mInstance;
    }

    public void setAdapter(ZenRewardedVideoAdapter adapter){
        mAdapter = adapter;
    }

    public void initialize(Activity in_activity) {
        // The activity is kept only for getActivity; it is not passed on to the adapter.
        m_activity = in_activity;
    }
    
    public Activity getActivity(){
        return m_activity;
    }

    public void onCreate(Bundle savedInstanceState){
        if(mAdapter != null){
            mAdapter.onCreate(savedInstanceState);
        }
    }

    public void onResume(){
        if(mAdapter != null){
            mAdapter.onResume();
        }
    }

    public void onPause(){
        if(mAdapter != null){
            mAdapter.onPause();
        }
    }

    public void onDestory(){
        if(mAdapter != null){
            mAdapter.onDestory();
        }
    }




}
