// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): schedules and cancels jobs through its driver.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    private final GooglePlayDriver mDriver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        mDriver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /**
     * Never throws here; the library throws ScheduleFailedException when scheduling fails.
     */
    public void mustSchedule(Job job) {
        mDriver.schedule(job);
    }

    public void cancel(String tag) {
        mDriver.cancel(tag);
    }

    public void cancelAll() {
        mDriver.cancelAll();
    }
}
