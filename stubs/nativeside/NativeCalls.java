// Stand-in for the game's native side (the JNI functions of the Cocos2d-x game and engine): the shadows in this
// package take each call of a `native` method and record it here, in order, as "name(arg, arg, ...)".
package nativeside;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeCalls {
    private static final List<String> calls = new ArrayList<>();
    private static boolean canShowAdImmediately = true;

    public static synchronized void record(String name, Object... args) {
        String text = Arrays.deepToString(args);
        calls.add(name + "(" + text.substring(1, text.length() - 1) + ")");
    }

    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
        canShowAdImmediately = true;
    }

    /** For tests: what the game answers to ZenAdManager.CanShowAdImmediately(). */
    public static void setCanShowAdImmediately(boolean value) {
        canShowAdImmediately = value;
    }

    static boolean canShowAdImmediately() {
        return canShowAdImmediately;
    }
}
