// Stand-in for AppLovin (com.applovin.sdk.AppLovinAd): a loaded ad, handed back to show or render it.
package com.applovin.sdk;

public interface AppLovinAd {}
