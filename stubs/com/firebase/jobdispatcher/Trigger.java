// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): the execution window, in seconds from scheduling.
package com.firebase.jobdispatcher;

/**
 * Only executionWindow is offered; the library also has Trigger.NOW.
 */
public final class Trigger {
    final int windowStart;
    final int windowEnd;

    private Trigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    public static Trigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0 || windowEnd < windowStart) {
            throw new IllegalArgumentException("bad execution window " + windowStart + ".." + windowEnd);
        }
        return new Trigger(windowStart, windowEnd);
    }
}
