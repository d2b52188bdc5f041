// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): the service a job runs in; the driver creates it and attaches the app context.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Unlike the library's JobService, this one has no jobFinished.
 */
public abstract class JobService extends Service {
    void attach(Context context) {
        attachBaseContext(context);
    }

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
