// Stand-in for AppLovin (com.applovin.adview.AppLovinIncentivizedInterstitial): a rewarded ad for a zone; preload goes through the SDK's ad service, a show plays the video to the end and the user closes it.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

public final class AppLovinIncentivizedInterstitial {
    private static boolean usersSkip;
    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd preloaded;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    /** For tests: true makes the user close each later rewarded video before its end. */
    public static void setUserSkipsVideosForTest(boolean skip) { usersSkip = skip; }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(null, AppLovinSdk.getInstance(context));
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(AppLovinAdLoadListener listener) {
        preloaded = null;
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            public void adReceived(AppLovinAd ad) {
                preloaded = ad;
                if (listener != null) listener.adReceived(ad);
            }

            public void failedToReceiveAd(int errorCode) {
                if (listener != null) listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() { return preloaded != null; }

    public void show(Context context, AppLovinAdRewardListener reward, AppLovinAdVideoPlaybackListener video,
            AppLovinAdDisplayListener display) {
        show(preloaded, context, reward, video, display, null);
    }

    /**
     * Uses up the ad: displayed, playback began, reward verified, playback ended (fully watched unless
     * setUserSkipsVideosForTest(true)), then hidden.
     */
    public void show(AppLovinAd ad, Context context, AppLovinAdRewardListener reward, AppLovinAdVideoPlaybackListener video,
            AppLovinAdDisplayListener display, AppLovinAdClickListener click) {
        if (ad == null) return;
        if (ad == preloaded) preloaded = null;
        boolean skipped = usersSkip;
        AppLovinInterstitialAdDialog.post(() -> { if (display != null) display.adDisplayed(ad); },
                () -> { if (video != null) video.videoPlaybackBegan(ad); },
                () -> { if (reward != null) reward.userRewardVerified(ad, new HashMap<>()); },
                () -> { if (video != null) video.videoPlaybackEnded(ad, skipped ? 40 : 100, !skipped); },
                () -> { if (display != null) display.adHidden(ad); });
    }
}
