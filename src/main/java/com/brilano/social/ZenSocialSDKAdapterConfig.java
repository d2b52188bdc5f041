package com.brilano.social;

/**
 * Base of the settings an adapter gets in init.
 */
public class ZenSocialSDKAdapterConfig {
}
