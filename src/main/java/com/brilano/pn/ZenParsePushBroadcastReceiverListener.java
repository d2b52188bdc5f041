package com.brilano.pn;

/**
 * Gets the pnType and pnData of an opened push while the game is running.
 */
public interface ZenParsePushBroadcastReceiverListener {
    /**
     * Both values arrive as raw strings from the push.
     */
    void onPushOpen(String pnType, String pnData);
}
