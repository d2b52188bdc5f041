/*
 * Exercises local notifications scheduled in batches through ZNativeUtil:
 * beginScheduleNotification opens a batch, addNotification or addRepeatNotification fills it and
 * endScheduleNotificationNew commits it. Results are read from Robolectric's
 * ShadowNotificationManager after the looper has run. Each test replaces the default time zone in
 * @Before and puts the host's back in @After.
 */
package com.brilano.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import net.brilano.GameApplication;
import net.brilano.GameHarness;
import net.brilano.ZNativeUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * endScheduleNotificationNew through LocalNotificationHelper and the job dispatcher. Calendar reads the host's
 * clock, which stays put while the looper's clock runs, so a job due a whole day ahead runs with the due hour and
 * minute, and one due 65 min ahead runs with both differing. The default zone is set so that the wall clock
 * the code reads shows 14:00:05 at the start of each test; idleMovingTheWallClock moves it on as a phone's.
 */
public class LocalNotificationJobTest extends GameHarness {
    /**
     * Seconds in a day; delays given to addNotification are in seconds while idleFor takes
     * milliseconds, hence DAY * 1000L.
     */
    private static final int DAY = 86_400;
    private final TimeZone hostZone = TimeZone.getDefault();

    @Before
    public void wallClockAtFourteenHundred() {
        long wanted = (14 * 3600 + 5) * 1000L;
        // The zone offset is the wanted time of day minus the current UTC time of day: at 10:00:00
        // UTC that is 50,405,000 − 36,000,000 = 14,405,000 ms, and at 20:00:00 UTC it is
        // −21,595,000 ms. floorMod keeps the UTC time of day non-negative.
        TimeZone.setDefault(new SimpleTimeZone((int) (wanted - Math.floorMod(new Date().getTime(), DAY * 1000L)), "test"));
    }

    @After
    public void hostZone() {
        TimeZone.setDefault(hostZone);
    }

    private static void idleMovingTheWallClock(long millis) {
        int offset = TimeZone.getDefault().getRawOffset();
        // Adding the step to the offset moves the wall clock as far as the looper; % keeps the
        // offset within one day.
        TimeZone.setDefault(new SimpleTimeZone((int) ((offset + millis) % (DAY * 1000L)), "test"));
        idleFor(millis);
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf(manager());
    }

    /**
     * Schedules the given ids in one batch, all due after the same number of seconds.
     */
    private static void batch(int seconds, int... ids) {
        ZNativeUtil.beginScheduleNotification();
        for (int id : ids) {
            ZNativeUtil.addNotification(id, seconds, "Title " + id, "Text " + id);
        }
        ZNativeUtil.endScheduleNotificationNew();
    }

    @Test
    public void jobPostsItsNotificationOnTheChannelWhenItsWindowOpensAfterTheGameEnded() {
        batch(DAY, 931);
        controller.pause().stop().destroy();
        // With the activity ended and sActivity cleared, the job must post without any game
        // activity.
        ReflectionHelpers.setStaticField(Cocos2dxHelper.class, "sActivity", null); // as in the new process
        // One second before the due time nothing is shown; a second after it, the notification is
        // there.
        idleFor(DAY * 1000L - 1000);
        assertNull(notifications().getNotification(931));
        idleFor(2000);
        Notification n = notifications().getNotification(931);
        assertEquals("Title 931", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text 931", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(GameApplication.appConfig.notificationIconId, n.getSmallIcon().getResId());
        // The channel id is the package name plus ".localNotification", and that channel must
        // exist.
        String channel = RuntimeEnvironment.getApplication().getPackageName() + ".localNotification";
        assertEquals(channel, n.getChannelId());
        assertNotNull(manager().getNotificationChannel(channel));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // Only the hour and minute of the time extra are checked.
        assertTrue(tap.getStringExtra("extra_notificationTime").contains(" 14:00:"));
    }

    @Test
    public void jobWhoseHourAndMinuteBothDifferShowsNothing() {
        batch(3900, 932);
        // 3,902 s covers the 3,900 s delay with two seconds to spare.
        idleFor(3902 * 1000L);
        assertNull(notifications().getNotification(932));
    }

    @Test
    public void repeatingJobRunsAgainAfterItsInterval() {
        ZNativeUtil.beginScheduleNotification();
        // Both repeat from now, one daily and one hourly, and both show at once.
        ZNativeUtil.addRepeatNotification(937, 0, "t", "x", DAY);
        ZNativeUtil.addRepeatNotification(938, 0, "t", "x", 3600);
        ZNativeUtil.endScheduleNotificationNew();
        idle();
        assertNotNull(notifications().getNotification(937));
        assertNotNull(notifications().getNotification(938));
        // Clears what was shown so each later check sees only new posts.
        manager().cancelAll();
        // At 14:01:05 neither repeat is due.
        idleMovingTheWallClock(60_000);
        assertNull(notifications().getNotification(937));
        assertNull(notifications().getNotification(938));
        idleMovingTheWallClock(3_541_000); // 15:00:06: the hour differs, the minute matches
        assertNull(notifications().getNotification(937));
        assertNotNull(notifications().getNotification(938));
        // In all the clock has moved 60,000 + 3,541,000 + 86,400,000 − 3,600,000 = 86,401,000 ms,
        // a day and a second, so the daily job shows again.
        idleMovingTheWallClock(DAY * 1000L - 3_600_000);
        assertNotNull(notifications().getNotification(937));
    }

    @Test
    public void resumeAndCancelAllDropPendingJobsAndShownNotifications() {
        batch(0, 933);
        idle();
        assertNotNull(notifications().getNotification(933));
        ZNativeUtil.beginScheduleNotification();
        ZNativeUtil.addNotification(934, DAY, "t", "x");
        ZNativeUtil.addNotification(935, 0, "t", "x");
        ZNativeUtil.endScheduleNotificationNew();
        // Committing a new batch removes 933, which was already shown.
        assertNull(notifications().getNotification(933));
        idle();
        assertNotNull(notifications().getNotification(935));
        controller.pause().resume();
        // Pausing and resuming the game removes the shown 935.
        assertNull(notifications().getNotification(935));
        batch(DAY, 936);
        ZNativeUtil.cancelAllLocalNotificationsNew();
        // After a day and two seconds neither 934 from the earlier batch nor 936 has shown.
        idleFor(DAY * 1000L + 2000);
        assertNull(notifications().getNotification(934));
        assertNull(notifications().getNotification(936));
    }
}
