// Stand-in for Facebook Audience Network (com.facebook.ads.InterstitialAdListener): the steps of an interstitial's load and show.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);
    void onInterstitialDismissed(Ad ad);
}
