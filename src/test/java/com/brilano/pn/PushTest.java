/*
 * Drives the push receiver under Robolectric by broadcasting the Parse OPEN intent, and checks
 * three outcomes. A registered listener gets the push's type and data. With no listener, the pair
 * is saved to shared preferences and the game activity is launched. Incomplete or malformed
 * payloads leave no trace. The listener is static state on the receiver, so it is dropped both
 * before and after every test. A separate test checks that InitializePn configures Parse only when
 * both the id and the key are given.
 */
package com.brilano.pn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brilano.zensdk.ZenSDK;
import com.parse.Parse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.brilano.GameHarness;
import net.brilano.SolitaireJS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends GameHarness {
    /**
     * Robolectric's application, which sends the broadcasts and is also where the started
     * activities and saved preferences are read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects "type|data" strings from the listener, so a test can compare the whole sequence in
     * one assertion.
     */
    private final List<String> opened = new ArrayList<>();

    @Before
    public void resetParse() {
        // Clears Parse's recorded calls, so each test's getTrackedCalls list starts empty.
        Parse.resetForTests();
        ZenParsePushBroadcastReceiver.unregisterListener();
    }

    @After
    public void dropListener() {
        ZenParsePushBroadcastReceiver.unregisterListener();
    }

    /** The user taps a push notification: Parse broadcasts OPEN with the payload to the app's receiver. */
    private void open(String payload) {
        // setPackage limits the broadcast to this app, so only its own receiver gets it.
        Intent tap = new Intent("com.parse.push.intent.OPEN").setPackage(app.getPackageName());
        // A null payload sends the intent without the com.parse.Data extra, which is the case of a
        // push carrying no data.
        app.sendBroadcast(payload == null ? tap : tap.putExtra("com.parse.Data", payload));
        // Runs the queued broadcast delivery, so the receiver has acted before the assertions run.
        idle();
    }

    private SharedPreferences saved() {
        // Opens the same preferences file that the receiver writes when no listener is registered.
        return app.getSharedPreferences(ZenParsePushBroadcastReceiver.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Test
    public void initializePnSetsParseUpAndSavesTheInstallationOnlyWithIdAndKey() {
        // An empty id and a null key each count as missing, so neither of these two calls may
        // touch Parse.
        ZenSDK.InitializePn(app, "", "pn-key");
        ZenSDK.InitializePn(app, "pn-app", null);
        assertEquals(Collections.emptyList(), Parse.getTrackedCalls());
        ZenSDK.InitializePn(app, "pn-app", "pn-key");
        // Expected order: the subclass is registered and the local datastore is enabled before
        // initialize, and the installation is saved last.
        assertEquals(Arrays.asList("registerSubclass ZenPnUser=com.brilano.pn.ZenPnUser", "enableLocalDatastore",
                "initialize applicationId=pn-app", "installation.saveEventually"), Parse.getTrackedCalls());
    }

    @Test
    public void openedPushGoesToTheRegisteredListener() {
        ZenParsePushBroadcastReceiver.registerListener((type, data) -> opened.add(type + "|" + data));
        open("{\"alert\":\"Gift!\",\"pnType\":\"gift\",\"pnData\":\"coins=50\"}");
        assertEquals(Collections.singletonList("gift|coins=50"), opened);
        // When a listener is present, the receiver neither launches the game nor saves anything.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(saved().getAll().isEmpty());
    }

    @Test
    public void openedPushWithoutListenerIsSavedAndStartsTheGameInANewTask() {
        // pnData is itself a JSON string, and it must be stored as that text, not parsed.
        open("{\"pnType\":\"daily\",\"pnData\":\"{\\\"day\\\":3}\"}");
        assertEquals("daily", saved().getString("pnType", null));
        assertEquals("{\"day\":3}", saved().getString("pnData", null));
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(SolitaireJS.class.getName(), start.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, start.getAction());
        assertTrue(start.hasCategory(Intent.CATEGORY_LAUNCHER));
        // Masking with FLAG_ACTIVITY_NEW_TASK checks only that bit. Starting an activity from a
        // non-activity context such as a receiver requires this flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void payloadWithoutBothKeysOrWithBadJsonDoesNothing() {
        // These four calls send only pnType, only pnData, truncated JSON and no payload at all,
        // and each one is expected to be ignored.
        open("{\"pnType\":\"gift\"}");
        open("{\"pnData\":\"coins=50\"}");
        open("{\"pnType\":");
        open(null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(saved().getAll().isEmpty());
        // Opening a push must not make any Parse call either.
        assertEquals(Collections.emptyList(), Parse.getTrackedCalls());
    }
}
