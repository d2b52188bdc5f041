// Stand-in for the game's native side of ZenFacebookCallback: records each native call in NativeCalls.
package nativeside;

import com.brilano.social.facebook.ZenFacebookCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZenFacebookCallback.class)
public class ShadowZenFacebookCallback {
    @Implementation
    protected static void NativeOnActionResult(int code, String message) {
        NativeCalls.record("NativeOnActionResult", code, message);
    }

    @Implementation
    protected static void NativeOnShareResult(int code, String message) {
        NativeCalls.record("NativeOnShareResult", code, message);
    }

    @Implementation
    protected static void NativeOnGraphResult(int code, String message, int callbackId) {
        NativeCalls.record("NativeOnGraphResult", code, message, callbackId);
    }
}
