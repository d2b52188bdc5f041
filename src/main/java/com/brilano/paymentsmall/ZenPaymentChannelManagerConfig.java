/*
 * Holds the payment manager's settings: an on/off switch, the activity, and the channel configs in
 * the order they are added.
 */
package com.brilano.paymentsmall;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ZenPaymentChannelManagerConfig {
    /**
     * Off unless set.
     */
    public boolean enable = false;
    public Activity context;
    public List<ZenPaymentChannelConfig> channel_configs = new ArrayList<ZenPaymentChannelConfig>();

    /**
     * Appends without checking for duplicates, so the same config can appear twice.
     */
    public void AddChannelConfig(ZenPaymentChannelConfig config) {
        channel_configs.add(config);
    }
}
