// Stand-in for the game's native side of ZenInterstitialAdListener: records each native call in NativeCalls.
package nativeside;

import com.torreno.ad.ZenInterstitialAdListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZenInterstitialAdListener.class)
public class ShadowZenInterstitialAdListener {
    @Implementation
    protected static void OnTryLoadAd(String channelName, String unitId) {
        NativeCalls.record("OnTryLoadAd", channelName, unitId);
    }

    @Implementation
    protected static void OnLoadAdSucceeded(String channelName, String unitId) {
        NativeCalls.record("OnLoadAdSucceeded", channelName, unitId);
    }

    @Implementation
    protected static void OnLoadAdFailed(String channelName, String unitId, String error) {
        NativeCalls.record("OnLoadAdFailed", channelName, unitId, error);
    }

    @Implementation
    protected static void OnShowAdSucceeded(String channelName, int flag, String unitId, String extraInfo) {
        NativeCalls.record("OnShowAdSucceeded", channelName, flag, unitId, extraInfo);
    }

    @Implementation
    protected static void OnShowAdFailed(String channelName, int flag) {
        NativeCalls.record("OnShowAdFailed", channelName, flag);
    }

    @Implementation
    protected static void OnClickAd(String channelName, String unitId) {
        NativeCalls.record("OnClickAd", channelName, unitId);
    }
}
