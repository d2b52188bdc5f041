// Stand-in for Facebook Audience Network (com.facebook.ads.InterstitialAdListener): the steps of an interstitial's load and show.
package com.facebook.ads;

public interface InterstitialAdListener {
    void onAdLoaded(Ad ad);
    void onError(Ad ad, AdError error);
    void onInterstitialDisplayed(Ad ad);
    void onLoggingImpression(Ad ad);
    void onAdClicked(Ad ad);
    void onInterstitialDismissed(Ad ad);
}
