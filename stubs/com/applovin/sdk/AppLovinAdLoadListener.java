// Stand-in for AppLovin (com.applovin.sdk.AppLovinAdLoadListener): the outcome of a load.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);
    void failedToReceiveAd(int errorCode);
}
