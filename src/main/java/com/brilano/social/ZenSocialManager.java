/*
 * A singleton created on the first getInstance() and released by onDestroy(). Adapters join
 * through RegisterSocialManager, and each Activity callback is forwarded to all of them in that
 * order. The game listener is set separately and is used only to pass runnables to the game's GL
 * thread.
 */
package com.brilano.social;

import android.content.Intent;
import android.os.Bundle;

import com.brilano.zensdk.ZenGameListener;
import com.brilano.zensdk.ZenLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the social adapters; hands each lifecycle call, activity result and new intent to
 * every adapter in registration order, and queues work to the game's GL thread.
 */
public class ZenSocialManager {
    private static final String TAG = "ZenSocialManager";
    /**
     * Created lazily by getInstance() and set back to null in onDestroy().
     */
    private static ZenSocialManager s_instance;
    /**
     * List order is call order; the same adapter registered twice receives every call twice.
     */
    private final List<ZenSocialSDKAdapter> m_adapters = new ArrayList<ZenSocialSDKAdapter>();
    /**
     * Null until setGameListener is called; runOnGLThread depends on it.
     */
    private ZenGameListener m_gameListener;

    private ZenSocialManager() {
    }

    public static ZenSocialManager getInstance() {
        if (s_instance == null) {
            s_instance = new ZenSocialManager();
        }
        return s_instance;
    }

    public void setGameListener(ZenGameListener listener) {
        m_gameListener = listener;
    }

    public void RegisterSocialManager(ZenSocialSDKAdapter adapter) {
        // No duplicate check is made, and adapters are never removed except by onDestroy
        // discarding the whole instance.
        m_adapters.add(adapter);
    }

    public void runOnGLThread(Runnable action) {
        // Without a listener, the action is logged and dropped rather than queued for later.
        if (m_gameListener == null) {
            ZenLog.print(TAG, "runOnGLThread: no ZenGameListener set, action dropped");
            return;
        }
        m_gameListener.runOnGLThread(action);
    }

    public void onCreate(Bundle savedInstanceState) {
        for (ZenSocialSDKAdapter adapter : m_adapters) {
            adapter.onCreate(savedInstanceState);
        }
    }

    public void onStart() {
        for (ZenSocialSDKAdapter adapter : m_adapters) {
            adapter.onStart();
        }
    }

    public void onStop() {
        for (ZenSocialSDKAdapter adapter : m_adapters) {
            adapter.onStop();
        }
    }

    public void onResume() {
        for (ZenSocialSDKAdapter adapter : m_adapters) {
            adapter.onResume();
        }
    }

    public void onPause() {
        for (ZenSocialSDKAdapter adapter : m_adapters) {
            adapter.onPause();
        }
    }

    /**
     * Every adapter sees every result, whatever the request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ZenSocialSDKAdapter adapter : m_adapters) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (ZenSocialSDKAdapter adapter : m_adapters) {
            adapter.onNewIntent(intent);
        }
    }

    /** Like the payment manager, the next getInstance() after destroy starts with no adapters. */
    public void onDestroy() {
        for (ZenSocialSDKAdapter adapter : m_adapters) {
            adapter.onDestroy();
        }
        // Dropping the instance also loses the game listener, so setGameListener must be called
        // again on the new instance.
        s_instance = null;
    }
}
