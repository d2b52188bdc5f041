// Stand-in for the game's native side of ZenSDKAdChannel: records each native call in NativeCalls.
package nativeside;

import com.brilano.ad.ZenSDKAdChannel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZenSDKAdChannel.class)
public class ShadowZenSDKAdChannel {
    @Implementation
    protected static void onAdFinished(String channelName, int flag, int result) {
        NativeCalls.record("onAdFinished", channelName, flag, result);
    }
}
