// Stand-in for AppLovin (com.applovin.sdk.AppLovinAdVideoPlaybackListener): a video ad's playback start and end.
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);
    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
