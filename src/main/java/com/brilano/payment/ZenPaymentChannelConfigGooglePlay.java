package com.brilano.payment;

import com.brilano.paymentsmall.ZenPaymentChannelConfig;

/**
 * Config of the Google Play channel; the manager creates ZenPaymentChannelGooglePlay from it.
 */
public class ZenPaymentChannelConfigGooglePlay extends ZenPaymentChannelConfig {
    public String google_public_key;
    public String device_id;

    public ZenPaymentChannelConfigGooglePlay() {
        // The manager creates the channel from this name; getName() keeps it right across renames.
        channel_class_name = ZenPaymentChannelGooglePlay.class.getName();
    }
}
