// Stand-in for the game's native side of ZenSDK: records each native call in NativeCalls.
package nativeside;

import com.brilano.zensdk.ZenSDK;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZenSDK.class)
public class ShadowZenSDK {
    @Implementation
    protected static void OnAccountPickerResult(int resultCode, String accountName) {
        NativeCalls.record("OnAccountPickerResult", resultCode, accountName);
    }

    @Implementation
    protected static void setUrlParameters(String urlParameters) {
        NativeCalls.record("setUrlParameters", urlParameters);
    }

    @Implementation
    protected static void openAppByRewardKey(String rewardKey) {
        NativeCalls.record("openAppByRewardKey", rewardKey);
    }

    @Implementation
    protected static void OnIsDomainAvailable(String host, boolean isAvailable) {
        NativeCalls.record("OnIsDomainAvailable", host, isAvailable);
    }

    @Implementation
    protected static void OnNativeShareResult(int returnCode, String message) {
        NativeCalls.record("OnNativeShareResult", returnCode, message);
    }

    @Implementation
    protected static void OnRewardedVideoBegin() {
        NativeCalls.record("OnRewardedVideoBegin");
    }

    @Implementation
    protected static void OnRewardedVideoFinished() {
        NativeCalls.record("OnRewardedVideoFinished");
    }

    @Implementation
    protected static void OnRewardedVideoEnd() {
        NativeCalls.record("OnRewardedVideoEnd");
    }
}
