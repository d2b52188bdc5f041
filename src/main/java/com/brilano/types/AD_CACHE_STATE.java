package com.brilano.types;

/**
 * Cache states of a non-floor channel: INITIAL -> CACHING -> SUCCEEDED, back to INITIAL on
 * failure, close or expiry.
 */
public enum AD_CACHE_STATE {
    /**
     * Idle: nothing cached and no request in flight.
     */
    AD_CACHE_STATE_INITIAL,
    AD_CACHE_STATE_CACHING,
    AD_CACHE_STATE_SUCCEEDED
}
