// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): retry policies (a job here that returns false from onStartJob is done, so none is retried).
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    /**
     * Only DEFAULT_EXPONENTIAL here; the library also has DEFAULT_LINEAR.
     */
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy();

    private RetryStrategy() {
    }
}
