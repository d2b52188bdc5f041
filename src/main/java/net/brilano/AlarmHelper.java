/*
 * Each notification becomes a broadcast alarm keyed by its id. The alarm fires at the given
 * calendar time, once or every interval. The id is added to a set in SharedPreferences, so
 * unScheduleNotification can cancel every id scheduled so far, even from a new process. When the
 * alarm fires, Receiver stamps the current hour and minute into the extras and hands them to
 * LocalNotificationJobService.popLocalNotification.
 */
package net.brilano;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.brilano.notification.LocalNotificationHelper;
import com.brilano.notification.LocalNotificationJobService;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Schedules local notifications with AlarmManager; the ids it set are kept in preferences so that a
 * later AlarmHelper can clear them too.
 */
public class AlarmHelper {
	private static final String TAG = "AlarmHelper";
	private static final String PREFS_NAME = "AlarmHelper";
	private static final String KEY_IDS = "ids";

	/**
	 * The application context keeps alarms and preferences independent of any activity.
	 */
	private final Context mContext;
	private final AlarmManager mAlarmManager;

	public AlarmHelper(Context context) {
		mContext = context.getApplicationContext();
		mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * The id doubles as the request code. FLAG_UPDATE_CURRENT refreshes the extras when an id is
	 * scheduled again, and the alarm for an equal PendingIntent is replaced.
	 */
	private PendingIntent alarmIntent(int id, Intent intent) {
		return PendingIntent.getBroadcast(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public void scheduleNotification(int id, String title, String text, Calendar calendar, long intervalMillis) {
		Intent intent = new Intent(mContext, Receiver.class);
		// The id travels as a string extra.
		intent.putExtra(LocalNotificationJobService.NOTIFICATION_ID, String.valueOf(id));
		intent.putExtra(LocalNotificationJobService.TITLE, title);
		intent.putExtra(LocalNotificationJobService.TICKER_TEXT, text);
		intent.putExtra(LocalNotificationJobService.NOTIFICATION_ICON_ID, LocalNotificationHelper.getInstance().getNotificationIconId());
		PendingIntent pendingIntent = alarmIntent(id, intent);
		// An interval of zero or below schedules a single alarm; a positive one repeats it.
		if (intervalMillis > 0) {
			mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intervalMillis, pendingIntent);
		} else {
			mAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		}
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// The stored set is copied before adding, because the set returned by SharedPreferences
		// must not be changed in place.
		Set<String> ids = new HashSet<String>(prefs.getStringSet(KEY_IDS, new HashSet<String>()));
		ids.add(String.valueOf(id));
		prefs.edit().putStringSet(KEY_IDS, ids).apply();
		Log.d(TAG, "scheduled " + id + " at " + calendar.getTime() + ", interval " + intervalMillis);
	}

	public void unScheduleNotification() {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		for (String id : prefs.getStringSet(KEY_IDS, new HashSet<String>())) {
			// Cancel matches by request code and intent target, and extras are not compared, so a
			// bare intent to Receiver finds the alarm scheduled with extras.
			mAlarmManager.cancel(alarmIntent(Integer.parseInt(id), new Intent(mContext, Receiver.class)));
		}
		// Drops every stored id at once after cancelling them.
		prefs.edit().remove(KEY_IDS).apply();
	}

	/** Receives a due alarm and shows its notification through the job service's code. */
	public static class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Copies the alarm's extras, then adds the hour and minute at delivery time, not at
			// scheduling time.
			Bundle extras = new Bundle(intent.getExtras());
			Calendar now = Calendar.getInstance();
			extras.putInt(LocalNotificationJobService.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
			extras.putInt(LocalNotificationJobService.MINUTE, now.get(Calendar.MINUTE));
			LocalNotificationJobService.popLocalNotification(context, extras);
		}
	}
}
