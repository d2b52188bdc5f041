package com.brilano.paymentsmall;

/**
 * Names the channel class the manager creates, and whether that channel is the selected or the
 * default one.
 */
public class ZenPaymentChannelConfig {
    /**
     * Fully qualified class name, as the manager creates the channel from it.
     */
    public String channel_class_name;
    /**
     * Both flags are false unless a config sets them.
     */
    public boolean selected = false;
    public boolean is_default = false;
}
