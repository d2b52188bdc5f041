// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): job lifetimes (jobs here live as long as the process).
package com.firebase.jobdispatcher;

public final class Lifetime {
    /**
     * Only UNTIL_NEXT_BOOT here; the library also has FOREVER.
     */
    public static final int UNTIL_NEXT_BOOT = 1;
}
