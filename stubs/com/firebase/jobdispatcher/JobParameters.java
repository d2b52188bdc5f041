// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher): what a started job's service is given: its tag and extras.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public class JobParameters {
    private final String mTag;
    private final Bundle mExtras;

    JobParameters(String tag, Bundle extras) {
        mTag = tag;
        mExtras = extras;
    }

    public String getTag() {
        return mTag;
    }

    public Bundle getExtras() {
        return mExtras;
    }
}
