// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): the driver; here it waits on the main looper until a job's window opens, then starts the job's service.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Jobs wait on the main looper in this process and are lost when the process dies, unlike the real
 * driver, which hands them to Google Play services.
 */
public class GooglePlayDriver {
    private static final String TAG = "JobDispatcher";
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> mPending = new HashMap<>();

    public GooglePlayDriver(Context context) {
        mContext = context.getApplicationContext();
    }

    synchronized void schedule(final Job job) {
        if (mPending.containsKey(job.tag) && !job.replaceCurrent) {
            return;
        }
        cancel(job.tag);
        // A recurring job runs again one period (the window's end) after each run.
        final long periodMs = Math.max(1, job.trigger.windowEnd) * 1000L;
        Runnable window = new Runnable() {
            @Override
            public void run() {
                synchronized (GooglePlayDriver.this) {
                    if (mPending.get(job.tag) != this) {
                        return;
                    }
                    if (job.recurring) {
                        mHandler.postDelayed(this, periodMs);
                    } else {
                        mPending.remove(job.tag);
                    }
                }
                start(job);
            }
        };
        mPending.put(job.tag, window);
        // The job always starts at the window's start, while the real scheduler may pick any
        // moment inside the window.
        mHandler.postDelayed(window, job.trigger.windowStart * 1000L);
    }

    private void start(Job job) {
        try {
            JobService service = job.service.getDeclaredConstructor().newInstance();
            service.attach(mContext);
            service.onCreate();
            if (!service.onStartJob(new JobParameters(new Bundle(job.extras)))) {
                service.onDestroy();
            }
        } catch (Exception e) {
            Log.e(TAG, "job " + job.tag + " failed to start", e);
        }
    }

    synchronized void cancel(String tag) {
        Runnable window = mPending.remove(tag);
        if (window != null) {
            mHandler.removeCallbacks(window);
        }
    }

    synchronized void cancelAll() {
        for (Runnable window : mPending.values()) {
            mHandler.removeCallbacks(window);
        }
        mPending.clear();
    }
}
