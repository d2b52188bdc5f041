// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): what a started job's service is given: its extras.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class JobParameters {
    private final Bundle mExtras;

    JobParameters(Bundle extras) {
        mExtras = extras;
    }

    public Bundle getExtras() {
        return mExtras;
    }
}
