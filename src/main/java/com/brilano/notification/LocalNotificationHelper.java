/*
 * Keeps one lazily created helper that wraps a FirebaseJobDispatcher on the Google Play driver and
 * schedules jobs that LocalNotificationJobService runs to post notifications. init must succeed
 * first: until then scheduleNotification logs and returns, and both cancel methods return false.
 * scheduleNotification packs the text, the id, the target hour and minute and the icon id into job
 * extras. The job tag is the decimal id, so rescheduling an id replaces its job and
 * cancelAlarm(String.valueOf(id)) removes it.
 */
package com.brilano.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Process-wide holder for the job dispatcher and icon id; the job service gets the icon id through
 * the job extras.
 */
public class LocalNotificationHelper {
	private final static String TAG = "LocalNotification";
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static LocalNotificationHelper instance = null;
	
	/**
	 * Set together with the dispatcher by the first init, so any scheduled job carries the icon
	 * passed to that call.
	 */
	private int notificationIconId = 0;
	private FirebaseJobDispatcher jobDispatcher = null;
	
	public int getNotificationIconId() {
		return notificationIconId;
	}
	
    private LocalNotificationHelper() {}
 
    public static LocalNotificationHelper getInstance() {
       if(instance == null) {
          instance = new LocalNotificationHelper();
       }
       return instance;
    }
    
    /**
     * Only the first successful call takes effect: later calls keep the earlier icon id and
     * dispatcher but still return true. Returns false only if building the dispatcher throws.
     */
    public boolean init(Context context, int notificationIconId) {
    	boolean ret = false;
    	
    	try {
    		if (jobDispatcher == null) {
        		this.notificationIconId = notificationIconId;

        		jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        	}
    		ret = true;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return ret;
    }
    
    /**
     * jobTag must be the tag scheduleNotification used, the id written as a decimal string;
     * already shown notifications stay up.
     */
    public boolean cancelAlarm(String jobTag){
        boolean ret = false;
    	if (jobDispatcher != null) {
        	try {
        		jobDispatcher.cancel(jobTag);
        		ret = true;
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
    	return ret;
    }
    
    /**
     * Cancels pending jobs, then clears this app's shown notifications through the Cocos2dx
     * activity. If that second step throws, the jobs are already cancelled but false is returned.
     */
    public boolean cancelAll() {
    	boolean ret = false;
        if (jobDispatcher != null) {
        	try {
        		jobDispatcher.cancelAll();
        		((NotificationManager)Cocos2dxHelper.getActivity().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        		ret = true;
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
        return ret;
    }
    
    
    /**
     * delayInSeconds is in seconds and repeatingTime in milliseconds; a repeatingTime of 0 or less
     * gives a one-shot job.
     */
    public void scheduleNotification(int id, String title, String message, int delayInSeconds, long repeatingTime)
    {
    	if (jobDispatcher == null) {
    		Log.i(TAG, "scheduleNotification end, jobDispatcher is null.");
    		return;
    	}
    	
        try {
        	Bundle extras = new Bundle();
        	extras.putString(LocalNotificationJobService.TITLE, title);
        	extras.putString(LocalNotificationJobService.TICKER_TEXT, message);
        	extras.putString(LocalNotificationJobService.NOTIFICATION_ID, String.valueOf(id));
        	
        	// The target wall-clock time, which the job service compares with the time it runs: at
        	// 10:58:30 with a delay of 120 it is 11:00:30, stored as hour 11 and minute 0.
        	Calendar calendar = Calendar.getInstance();
        	calendar.add(Calendar.SECOND, delayInSeconds);
        	int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        	int minute = calendar.get(Calendar.MINUTE);
        	
        	extras.putInt(LocalNotificationJobService.HOUR_OF_DAY, hourOfDay);
        	extras.putInt(LocalNotificationJobService.MINUTE, minute);
        	extras.putInt(LocalNotificationJobService.NOTIFICATION_ICON_ID, notificationIconId);

            // A repeating job first runs at delayInSeconds and then once every repeatingTime (ms): the
            // dispatcher takes a recurring job's period from the window's end. A first delay longer
            // than the period stretches the period to it.
            boolean repeat = repeatingTime > 0;
        	// A one-shot window is one second wide, e.g. delay 30 gives 30..31 s. Repeating with
        	// delay 60 and 3600000 ms gives 60..3600 s. setReplaceCurrent drops any job with the
        	// same tag.
        	Job myJob = jobDispatcher.newJobBuilder()
        			   .setService(LocalNotificationJobService.class) // the JobService that will be called
        			   .setTag(String.valueOf(id))        // uniquely identifies the job
        			   .setRecurring(repeat)
        			   .setLifetime(Lifetime.UNTIL_NEXT_BOOT)
        			   .setTrigger(Trigger.executionWindow(delayInSeconds, repeat ? Math.max(delayInSeconds, (int) (repeatingTime / 1000)) : delayInSeconds + 1))
        			   .setReplaceCurrent(true)
        			   .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
        			   .setExtras(extras)
        			   .build();
        	// mustSchedule throws when scheduling fails; the catch below only prints it, so the
        	// caller gets no signal.
        	jobDispatcher.mustSchedule(myJob);
        	Log.i(TAG, "scheduleNotification end. " + delayInSeconds);
        } catch(Exception e) {
        	e.printStackTrace();
        }
    }
}
