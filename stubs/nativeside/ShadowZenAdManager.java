// Stand-in for the game's native side of ZenAdManager: records each native call in NativeCalls;
// CanShowAdImmediately answers what NativeCalls was told (true by default).
package nativeside;

import com.brilano.ad.ZenAdManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZenAdManager.class)
public class ShadowZenAdManager {
    @Implementation
    protected static void OnRegisterAdChannel(String channelName, int weight, boolean isSupportCrossPromote, boolean destroyOnUnload) {
        NativeCalls.record("OnRegisterAdChannel", channelName, weight, isSupportCrossPromote, destroyOnUnload);
    }

    @Implementation
    protected static boolean CanShowAdImmediately() {
        NativeCalls.record("CanShowAdImmediately");
        return NativeCalls.canShowAdImmediately();
    }
}
