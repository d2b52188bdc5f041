// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): job constraints (accepted; jobs here run when their window opens).
package com.firebase.jobdispatcher;

public final class Constraint {
    public static final int DEVICE_IDLE = 1;
}
