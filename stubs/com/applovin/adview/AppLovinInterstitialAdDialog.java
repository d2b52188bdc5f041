// Stand-in for AppLovin (com.applovin.adview.AppLovinInterstitialAdDialog): shows a loaded interstitial; the user closes it (adDisplayed then adHidden, posted).
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

public final class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog() {}

    public void setAdDisplayListener(AppLovinAdDisplayListener l) { displayListener = l; }
    public void setAdClickListener(AppLovinAdClickListener l) {} // no user clicks here

    public void showAndRender(AppLovinAd ad) {
        post(() -> { if (displayListener != null) displayListener.adDisplayed(ad); },
                () -> { if (displayListener != null) displayListener.adHidden(ad); });
    }

    /** Delivers each step later on the main looper, in order. */
    static void post(Runnable... steps) {
        Handler h = new Handler(Looper.getMainLooper());
        for (Runnable r : steps) h.post(r);
    }
}
