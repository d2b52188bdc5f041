/*
 * Runs when a job scheduled by LocalNotificationHelper fires and posts one notification built from
 * that job's extras. popLocalNotification parses the id, compares the current time with the stored
 * target, then resolves the app's launcher activity. It builds a tap intent with tracking extras,
 * creates the channel on Android O and later, and posts the notification. The id is both the
 * PendingIntent request code and the notification id.
 */
package com.brilano.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LocalNotificationJobService extends JobService {
	/**
	 * These keys are shared with LocalNotificationHelper; renaming a value breaks jobs already
	 * scheduled with the old extras.
	 */
	public final static String NOTIFICATION_ID = "NOTIFICATION_ID";
	public final static String TITLE = "ALARM_TITLE";
	public final static String TICKER_TEXT = "ALARM_TICKER";
	public final static String HOUR_OF_DAY = "HOUR_OF_DAY";
	public final static String MINUTE = "MINUTES";
	public final static String NOTIFICATION_ICON_ID = "NOTIFICATION_ICON_ID";

	private final static String TAG = "JobService";

	/**
	 * Posts synchronously and returns false to mark the job finished; exceptions are caught so a
	 * failed post does not crash the service.
	 */
	@Override
	public boolean onStartJob(JobParameters jobParameters) {
        try {
        	popLocalNotification(this, jobParameters.getExtras());
        } catch (Exception e) {
            e.printStackTrace();
        }
		return false;
	}
	
	/** Also posts the notifications of net.brilano.AlarmHelper's alarms. */
	public static void popLocalNotification(Context context, Bundle extras) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String title = extras.getString(TITLE);
        String message = extras.getString(TICKER_TEXT);
        String notificationID = extras.getString(NOTIFICATION_ID);

        // A missing or non-numeric id makes Integer.valueOf throw NumberFormatException, so
        // nothing is posted.
        int intNotificationID = -1;
	    try {
			intNotificationID = Integer.valueOf(notificationID);
	    } catch (NumberFormatException e) {
			Log.d(TAG, "the notification id (\"" + (notificationID == null ? "null" : notificationID) + "\") is in wrong format.");
			return;
	    }
        
        Calendar now = Calendar.getInstance();
        // getInt returns 0 for any of these keys that is absent.
        int hourOfDay = extras.getInt(HOUR_OF_DAY);
        int minute = extras.getInt(MINUTE);
        int smallIconResId = extras.getInt(NOTIFICATION_ICON_ID);

        int currHourOfDay = now.get(Calendar.HOUR_OF_DAY);
        int currMinute = now.get(Calendar.MINUTE);
        
        if (currHourOfDay != hourOfDay && currMinute != minute) {
        	Log.d(TAG, "ignoring alarm since it is due");
        	return;
        }
        
        // When the user clicks the notification, jump to the app's launcher activity
        String className = context.getPackageManager()
        		.getLaunchIntentForPackage(context.getPackageName())
        		.getComponent()
        		.getClassName();

        if (className == null) {
            Log.e(TAG, "main activity class name is null.");
            return;
        }
        // Loaded by reflection so the intent names the launcher activity explicitly.
        Class mainActivityClass = null;
        try {
            mainActivityClass = Class.forName(className);
        } catch (Exception e) {
            Log.e(TAG, "can not find the main activity class.");
        }
        if (mainActivityClass == null) {
            Log.e(TAG, "main activity class is null.");
            return;
        }

        Intent launcher = new Intent(context, mainActivityClass);
        launcher.setAction(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    	// With these flags an already running instance of the activity is brought to the front and
    	// receives the intent, instead of a new one being stacked.
    	launcher.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

    	if(notificationID == null) notificationID = "";
		// Both time extras get the same value in 24-hour format.
		String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    	if (timeStamp == null) {
    		timeStamp = "";
    	}
    	// All extras are strings, including the "true" flag, so the receiving activity must read
    	// them as strings.
    	launcher.putExtra("extra_tid", notificationID);
    	launcher.putExtra("extra_notificationTime", timeStamp);
    	launcher.putExtra("extra_launchTime", timeStamp);
    	launcher.putExtra("extra_isLaunchFromThis", "true");

        String notificationChannelName = "Hourly Bonus Notifications";
        // The channel id is derived from the package name; creating an existing channel again does
        // not reset the settings the user changed.
        String channelId = context.getPackageName() + ".localNotification";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(channelId, notificationChannelName,NotificationManager.IMPORTANCE_HIGH);
			channel.setDescription("Notify players to receive hourly bonus!");
			channel.enableLights(true);
			channel.setLightColor(Color.RED);
			channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
			channel.enableVibration(true);
			notificationManager.createNotificationChannel(channel);
		}

		// The notification id is the request code, so each notification keeps its own
		// PendingIntent and cancel-current only replaces one posted under the same id.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				intNotificationID,
				launcher,
				// Flag indicating that if the described PendingIntent already exists,
				// the current one should be canceled before generating a new one.
				PendingIntent.FLAG_CANCEL_CURRENT);
        // The channel id is ignored below Android O, where channels do not exist.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(smallIconResId);
        //显示在通知栏上的滚动的文字
        builder.setTicker(message);
        // 设置通知点击后的跳转
        builder.setContentIntent(contentIntent);

        //设置通知标题
        builder.setContentTitle(title);
        //设置通知内容
        builder.setContentText(message);
        //设置默认的提示音
        builder.setDefaults(Notification.DEFAULT_SOUND);
        //设置自动删除通知。
        builder.setAutoCancel(true);

        Notification notification = builder.build();
        // Posting under the same id replaces a notification with that id that is still shown.
        notificationManager.notify(intNotificationID, notification);
	}

	/**
	 * Returning false asks the dispatcher not to retry a job stopped mid-run.
	 */
	@Override
	public boolean onStopJob(JobParameters params) {
        return false;
	}
}
