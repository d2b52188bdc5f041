package com.brilano.paymentsmall;

/**
 * Common base of the payment channels; keeps the numeric id each channel gives itself.
 */
public abstract class ZenPaymentChannelBase implements ZenPaymentChannel {
    /**
     * Zero until a subclass calls SetPaymentChannel.
     */
    protected int m_channel;

    protected void SetPaymentChannel(int channel) {
        m_channel = channel;
    }
}
