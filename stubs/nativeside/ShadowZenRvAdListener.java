// Stand-in for the game's native side of ZenRvAdListener: records each native call in NativeCalls.
package nativeside;

import com.torreno.adNew.ZenRvAdListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZenRvAdListener.class)
public class ShadowZenRvAdListener {
    @Implementation
    protected static void OnRewardedVideoFinished(String channelName, String unitId) {
        NativeCalls.record("OnRewardedVideoFinished", channelName, unitId);
    }

    @Implementation
    protected static void OnRewardedVideoFinishedWithoutFulView() {
        NativeCalls.record("OnRewardedVideoFinishedWithoutFulView");
    }

    @Implementation
    protected static void OnRewardedVideoBegin(String channelName, String unitId) {
        NativeCalls.record("OnRewardedVideoBegin", channelName, unitId);
    }

    @Implementation
    protected static void OnRewardedVideoEnd() {
        NativeCalls.record("OnRewardedVideoEnd");
    }

    @Implementation
    protected static void OnRewardedVideoTryLoad(String channelName, String unitId) {
        NativeCalls.record("OnRewardedVideoTryLoad", channelName, unitId);
    }

    @Implementation
    protected static void OnRewardedVideoLoadFailed(String channelName, String unitId) {
        NativeCalls.record("OnRewardedVideoLoadFailed", channelName, unitId);
    }

    @Implementation
    protected static void OnRewardedVideoLoadSucceeded(String channelName, String unitId, int priority) {
        NativeCalls.record("OnRewardedVideoLoadSucceeded", channelName, unitId, priority);
    }

    @Implementation
    protected static void OnRewardedVideoClicked(String channelName, String unitId) {
        NativeCalls.record("OnRewardedVideoClicked", channelName, unitId);
    }
}
