// Stand-in for the support library's MultiDexApplication (android.support.multidex): one dex here, so a plain Application.
package android.support.multidex;

import android.app.Application;

/**
 * No MultiDex.install here, unlike the library's attachBaseContext.
 */
public class MultiDexApplication extends Application {
}
