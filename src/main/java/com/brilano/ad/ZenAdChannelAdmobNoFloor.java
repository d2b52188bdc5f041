/*
 * Wraps a single Google Mobile Ads InterstitialAd for one unit. The SDK's listener events are
 * turned into the base class hooks: loaded, failed with its error code as text, closed, and
 * leaving the app counted as a click. The base calls loadAdImpl and showAdImpl.
 */
package com.brilano.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brilano.zensdk.ZenConstants;
import com.brilano.zensdk.ZenSDK;

/**
 * One AdMob unit without floor, driven by the cache states of ZenNonFloorAdChannelBase.
 */
public class ZenAdChannelAdmobNoFloor extends ZenNonFloorAdChannelBase {
    private final String m_unitId;
    private final InterstitialAd m_interstitial;

    public ZenAdChannelAdmobNoFloor(Activity activity, String unitId) {
        super(activity);
        m_unitId = unitId;
        m_interstitial = new InterstitialAd(activity);
        m_interstitial.setAdUnitId(unitId);
        // The listener is set once in the constructor and serves every load and show of this
        // InterstitialAd.
        m_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                onAdLoadedImpl();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The numeric SDK code becomes part of the failure text passed to the base.
                onLoadFailedImpl("error code: " + errorCode);
            }

            @Override
            public void onAdClosed() {
                onClosedImpl();
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the app after a tap is the only event here reported as a click.
                onClickAdImpl();
            }
        });
    }

    @Override
    public String getChannelName() {
        return ZenConstants.getAdChannelNameAdmobNoFloor();
    }

    @Override
    protected String getAdUnitId() {
        return m_unitId;
    }

    @Override
    protected void loadAdImpl() {
        try {
            // A fresh, default AdRequest is built for every load.
            m_interstitial.loadAd(new AdRequest.Builder().build());
        } catch (final Exception e) {
            // reported later, as the SDK would, so the try reaches the game first
            ZenSDK.AsyncRunOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    // String.valueOf keeps a null exception message from failing the report; it
                    // becomes the text "null".
                    onLoadFailedImpl(String.valueOf(e.getMessage()));
                }
            }, 1000);
        }
    }

    @Override
    protected void showAdImpl() {
        try {
            m_interstitial.show();
        } catch (Exception e) {
            e.printStackTrace();
            // A show that throws is reported as a failed show rather than propagated to the
            // caller.
            onShowFailedImpl();
        }
    }
}
