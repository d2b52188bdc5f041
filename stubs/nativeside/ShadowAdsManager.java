// Stand-in for the game's native side of AdsManager: records each native call in NativeCalls.
package nativeside;

import com.peltavo.newads.AdsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AdsManager.class)
public class ShadowAdsManager {
    @Implementation
    protected static void CallbackEntry(String cbInfo) {
        NativeCalls.record("CallbackEntry", cbInfo);
    }
}
