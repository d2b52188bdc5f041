/*
 * Drives the game through a whole launch and exit by hand, one lifecycle call at a time, and
 * prints what each call set up instead of asserting it. After every call, step runs the work
 * queued on the main looper before it reads its values, so posted setup shows in the printout. The
 * native call log comes last, once the activity is destroyed.
 */
package net.brilano;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.social.facebook.ZenSocialSDKFacebook;
import com.brilano.zensdk.ZenSDK;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Supplier;

import nativeside.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: plays the phone's part as a tap on the launcher icon does, then leaves the game, printing what each
 * step set up and every call the game's native side received. Run with `mvn -q test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * Takes a Supplier so the values are read after the idle, not when step is called.
     */
    private static void step(String name, Supplier<String> what) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[launch] " + name + ": " + what.get());
    }

    @Test
    public void launch() throws Exception {
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        // Read before any activity is built, so the file comes from the application's start; if it
        // is missing, the test fails here.
        String launchTime = new String(Files.readAllBytes(new File(app.getFilesDir(), "launchTime").toPath()));
        step("application", () -> app.getClass().getName() + ", launchTime=" + launchTime
                + ", adjust event tokens=" + GameApplication.appConfig.adjustEventToken.size()
                + ", app name=" + GameApplication.appConfig.getAppName());

        Intent icon = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SolitaireJS.class.getName());
        ActivityController<SolitaireJS> game = Robolectric.buildActivity(SolitaireJS.class, icon);
        game.create();
        // Printed after create only, before start and resume, to show what the activity's creation
        // alone set up.
        step("create", () -> "activity=" + ZenSDK.getActivity() + ", sandbox=" + ZenSDK.isInSandBoxMode()
                + ", version=" + ZenSDK.FetchPackageInfo().VersionName
                + ", payment service valid=" + ZenPaymentChannelManager.getInstance().isPurchaseServiceValid()
                + ", Facebook logged in=" + ZenSocialSDKFacebook.isLoggedIn()
                + ", Adjust=" + Adjust.getTrackedCalls());
        game.start();
        Thread.sleep(500); // the advertising id is fetched on a thread of its own
        step("start", () -> "gaid=" + ZenSDK.getGaid());
        game.resume();
        step("resume", () -> "deep link=" + ZenSDK.GetDeepLinkURL() + ", can use FMOD=" + ZNativeUtil.isCanUseFmod()
                + ", Adjust=" + Adjust.getTrackedCalls());
        // Back is pressed before pause, so the printed flag shows whether back alone finishes the
        // activity.
        game.get().onBackPressed();
        step("back", () -> "activity finishing=" + game.get().isFinishing());
        game.pause();
        step("pause", () -> "done");
        game.stop();
        step("stop", () -> "done");
        game.destroy();
        step("destroy", () -> "done");
        System.out.println("[native] " + NativeCalls.calls().size() + " calls received");
        for (String call : NativeCalls.calls()) {
            System.out.println("[native] " + call);
        }
    }
}
