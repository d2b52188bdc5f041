/*
 * Schedules local notifications through ZNativeUtil's begin, add and end calls and checks the
 * alarms set on the shadow AlarmManager. It then fires due alarms by hand and checks the
 * notifications posted and the activity a notification's content intent starts. Delays and
 * intervals are given in seconds and appear on the alarms in milliseconds. A new batch, or
 * cancelAllLocalNotifications, removes the alarms of the batch before.
 */
package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brilano.notification.LocalNotificationJobService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** endScheduleNotification through AlarmHelper; due alarms are fired as the system does, by sending their PendingIntent. */
public class AlarmNotificationTest extends GameHarness {
    private final Application app = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private Notification shown(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    private void fire(ScheduledAlarm alarm) {
        alarms().fireAlarm(alarm);
        idle();
    }

    private static String idOf(ScheduledAlarm alarm) {
        // The alarm's PendingIntent keeps the Intent it was made from; its NOTIFICATION_ID extra
        // holds the id as a string, such as "911".
        return shadowOf(alarm.operation).getSavedIntent().getStringExtra(LocalNotificationJobService.NOTIFICATION_ID);
    }

    @Test
    public void dueAlarmShowsNotificationThatOpensTheGame() throws Exception {
        long before = System.currentTimeMillis();
        ZNativeUtil.beginScheduleNotification();
        ZNativeUtil.addNotification(901, 600, "Bonus", "Collect it");
        ZNativeUtil.endScheduleNotification();
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // 600 seconds ahead: the trigger lies between 600_000 ms after the time read before
        // scheduling and 600_000 ms after now, which allows for the time scheduling took.
        assertTrue(alarm.triggerAtTime >= before + 600_000 && alarm.triggerAtTime <= System.currentTimeMillis() + 600_000);
        assertNull(shown(901));

        fire(alarm);
        Notification n = shown(901);
        assertEquals("Bonus", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Collect it", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(GameApplication.appConfig.notificationIconId, n.getSmallIcon().getResId());
        // A one-shot record leaves no alarm once it has fired.
        assertNull(alarms().peekNextScheduledAlarm());

        // Sending the content intent as a tap would starts SolitaireJS.
        n.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(SolitaireJS.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void repeatingRecordIsSetAgainOneIntervalLaterAndOneShotIsNot() {
        ZNativeUtil.beginScheduleNotification();
        ZNativeUtil.addRepeatNotification(911, 60, "Again", "Hourly", 3600);
        ZNativeUtil.addNotification(912, 120, "Once", "Only once");
        ZNativeUtil.endScheduleNotification();
        ScheduledAlarm repeating = alarms().peekNextScheduledAlarm();
        assertEquals("911", idOf(repeating));
        // 3600 seconds gives an interval of 3_600_000 ms; the one-shot record below has interval
        // 0.
        assertEquals(3_600_000, repeating.interval);
        fire(repeating);
        ScheduledAlarm once = alarms().peekNextScheduledAlarm();
        assertEquals("912", idOf(once));
        assertEquals(0, once.interval);
        fire(once);
        assertEquals("Hourly", shown(911).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Only once", shown(912).extras.getString(Notification.EXTRA_TEXT));
        // Only the repeating alarm remains, set again one interval after its first trigger time.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(repeating.triggerAtTime + 3_600_000, alarms().peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void newBatchAndCancelAllClearAlarmsOfEarlierHelpers() {
        for (int id : new int[] {921, 922}) {
            ZNativeUtil.beginScheduleNotification();
            ZNativeUtil.addNotification(id, 60, "T" + id, "x");
            ZNativeUtil.endScheduleNotification();
        }
        // After the second batch only 922 is pending; 921's alarm is gone.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals("922", idOf(alarms().peekNextScheduledAlarm()));
        ZNativeUtil.cancelAllLocalNotifications();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }
}
