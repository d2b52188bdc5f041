/*
 * Starts the game from notification launch extras and checks the JSON that
 * ZNativeUtil.getLaunchNotification gives; overriding launchIntent makes the harness's @Before
 * launch with all four extras.
 */
package net.brilano;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;

/** SolitaireJS started from a notification's launch extras. */
public class LaunchFromNotificationTest extends GameHarness {
    /**
     * The fourth extra, isLaunchFromThis, is added only when all is true, so a test can send an
     * intent lacking it.
     */
    private static Intent withExtras(Intent intent, boolean all) {
        intent.putExtra("extra_tid", "905").putExtra("extra_notificationTime", "2026-01-02 03:04:05")
                .putExtra("extra_launchTime", "2026-01-02 03:04:06");
        return all ? intent.putExtra("extra_isLaunchFromThis", "true") : intent;
    }

    @Override
    protected Intent launchIntent() {
        return withExtras(super.launchIntent(), true);
    }

    @Test
    public void startWithTheFourExtrasGivesTheirJson() throws Exception {
        JSONObject launch = new JSONObject(ZNativeUtil.getLaunchNotification());
        assertEquals("905", launch.getString("tid"));
        assertEquals("2026-01-02 03:04:05", launch.getString("notificationTime"));
        assertEquals("2026-01-02 03:04:06", launch.getString("launchTime"));
        assertEquals("true", launch.getString("isLaunchFromThis"));
    }

    @Test
    public void newIntentWithoutAllFourClearsIt() {
        controller.pause().newIntent(withExtras(super.launchIntent(), false)).resume();
        // An intent missing one of the four is expected to clear the notification to an empty
        // string, not null.
        assertEquals("", ZNativeUtil.getLaunchNotification());
    }
}
