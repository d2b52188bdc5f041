// Stand-in for AppLovin (com.applovin.sdk.AppLovinAdClickListener): an ad clicked.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
