package net.brilano;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.time.Duration;
import java.util.List;

import nativeside.NativeCalls;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Launches the game as a tap on the icon does before each test and leaves it after. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    protected ActivityController<SolitaireJS> controller;
    protected SolitaireJS activity;

    /**
     * Subclasses override this to launch with extras; launchGame reads it before create.
     */
    protected Intent launchIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SolitaireJS.class.getName());
    }

    @Before
    public void launchGame() {
        // Forgets earlier tests' native calls, so calls() holds only this launch's calls.
        NativeCalls.clear();
        // Create, start and resume in this order, as the system does on a launcher tap.
        controller = Robolectric.buildActivity(SolitaireJS.class, launchIntent()).create().start().resume();
        activity = controller.get();
        idle();
    }

    @After
    public void leaveGame() {
        // Skipped when a test already tore the activity down itself.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        idle();
    }

    /** Runs what is posted to the main looper (the GL thread here). */
    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Also advances the looper's clock by millis, so delayed posts that fall due in that time
        // run too.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Every call the game's native side received since launch, as "name(args)". */
    protected static List<String> calls() {
        return NativeCalls.calls();
    }
}
