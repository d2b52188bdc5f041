// Stand-in for the FMOD audio engine's Java glue (org.fmod.FMOD): no audio device here, so init and close are logged.
package org.fmod;

import android.content.Context;
import android.util.Log;

public class FMOD {
    public static void init(Context context) {
        Log.i("FMOD", "init for " + context.getPackageName());
    }

    public static void close() {
        Log.i("FMOD", "close");
    }
}
