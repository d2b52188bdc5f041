// Stand-in for the Facebook SDK (com.facebook.FacebookSdk): keeps the app context and the saved login.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class FacebookSdk {
    private static Context context;

    public static void sdkInitialize(Context applicationContext) {
        context = applicationContext.getApplicationContext();
        Log.d("FacebookSdk", "initialized for " + context.getPackageName());
        AccessToken.load(prefs());
    }

    public static Context getApplicationContext() {
        // A plain FacebookException is thrown here, whereas the SDK throws its not-initialized
        // subclass.
        if (context == null) throw new FacebookException("The SDK has not been initialized, call FacebookSdk.sdkInitialize() first.");
        return context;
    }

    static SharedPreferences prefs() {
        return getApplicationContext().getSharedPreferences("com.facebook.stand_in", Context.MODE_PRIVATE);
    }
}
