// Stand-in for AppLovin (com.applovin.sdk.AppLovinAdSize): the banner size.
package com.applovin.sdk;

public final class AppLovinAdSize {
    /**
     * Only BANNER exists here; AppLovin also defines other sizes.
     */
    public static final AppLovinAdSize BANNER = new AppLovinAdSize();

    private AppLovinAdSize() {}
}
