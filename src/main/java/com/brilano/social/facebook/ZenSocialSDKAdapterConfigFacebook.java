/*
 * Empty subclass; selects the Facebook type of adapter settings.
 */
package com.brilano.social.facebook;

import com.brilano.social.ZenSocialSDKAdapterConfig;

public class ZenSocialSDKAdapterConfigFacebook extends ZenSocialSDKAdapterConfig {
}
