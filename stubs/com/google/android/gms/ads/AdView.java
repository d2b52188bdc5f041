// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdView): a banner view; a load fills (onAdLoaded posted) unless MobileAds.setLoadsFailForTest(true).
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;
    private AdSize size;
    private String unitId;

    public AdView(Context context) { super(context); }

    public void setAdListener(AdListener l) { listener = l; }
    public void setAdSize(AdSize s) { size = s; }
    public AdSize getAdSize() { return size; }
    public void setAdUnitId(String id) { unitId = id; }

    public void loadAd(AdRequest request) {
        if (size == null || unitId == null) throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        // Unlike the real SDK, no ad is fetched: the outcome depends only on MobileAds.loadsFail.
        boolean fail = MobileAds.loadsFail;
        MobileAds.post(() -> {
            if (listener == null) return;
            if (fail) listener.onAdFailedToLoad(MobileAds.NO_FILL); else listener.onAdLoaded();
        });
    }
}
