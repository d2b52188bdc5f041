// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdListener): the callbacks a load, show or click delivers; all empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdOpened() {}
    public void onAdClosed() {}
    public void onAdLeftApplication() {}
}
