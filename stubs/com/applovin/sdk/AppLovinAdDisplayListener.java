// Stand-in for AppLovin (com.applovin.sdk.AppLovinAdDisplayListener): an ad shown and hidden.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);
    void adHidden(AppLovinAd ad);
}
