// Stand-in for the game's native side of ZenImagePicker: records each native call in NativeCalls.
package nativeside;

import com.brilano.zensdk.ZenImagePicker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZenImagePicker.class)
public class ShadowZenImagePicker {
    @Implementation
    protected static void OnImagePickerResult(int resultCode, String imagePath) {
        NativeCalls.record("OnImagePickerResult", resultCode, imagePath);
    }
}
