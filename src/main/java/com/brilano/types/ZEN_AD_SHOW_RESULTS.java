package com.brilano.types;

/**
 * Results of a show request as the game receives them through ZenSDKAdChannel.onAdFinished.
 */
public enum ZEN_AD_SHOW_RESULTS {
    /**
     * Ints are set explicitly, so reordering the constants keeps what value() returns.
     */
    ZEN_AD_SHOW_SUCCEED(0),
    ZEN_AD_SHOW_FAILED(1),
    ZEN_AD_NOT_READY(2);

    private final int m_value;

    ZEN_AD_SHOW_RESULTS(int value) {
        m_value = value;
    }

    public int value() {
        return m_value;
    }
}
