// Stand-in for AppLovin (com.applovin.adview.AppLovinAdView): a banner view; rendering an ad posts adDisplayed.
package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends FrameLayout {
    private final Controller controller = new Controller();
    private AppLovinAdDisplayListener displayListener;

    public AppLovinAdView(AppLovinAdSize size, Context context) { super(context); }

    public Controller getAdViewController() { return controller; }
    /**
     * The load and click listeners are ignored here; AppLovin's view keeps and calls them.
     */
    public void setAdLoadListener(AppLovinAdLoadListener l) {}
    public void setAdDisplayListener(AppLovinAdDisplayListener l) { displayListener = l; }
    public void setAdClickListener(AppLovinAdClickListener l) {}

    /** Shows the given ad in the banner; nothing to show when it is null. */
    public void renderAd(AppLovinAd ad) {
        if (ad == null) return;
        AppLovinInterstitialAdDialog.post(() -> { if (displayListener != null) displayListener.adDisplayed(ad); });
    }

    public static final class Controller {
        public void setAutoDestroy(boolean on) {} // the stand-in view holds nothing to destroy
    }
}
