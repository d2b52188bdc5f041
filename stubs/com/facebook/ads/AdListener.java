// Stand-in for Facebook Audience Network (com.facebook.ads.AdListener): the load and show steps every ad reports.
package com.facebook.ads;

public interface AdListener {
    void onAdLoaded(Ad ad);
    void onError(Ad ad, AdError error);
    void onLoggingImpression(Ad ad);
    void onAdClicked(Ad ad);
}
