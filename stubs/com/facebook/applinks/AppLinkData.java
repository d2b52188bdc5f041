// Stand-in for the Facebook SDK (com.facebook.applinks.AppLinkData): the deferred fetch answers, once, the link a test
// set as the install's link, else null (posted to the main looper).
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private static AppLinkData deferred = null;
    private final Uri targetUri;

    private AppLinkData(Uri targetUri) { this.targetUri = targetUri; }

    public Uri getTargetUri() { return targetUri; }

    /** For tests: the link the app was installed through. */
    public static void setDeferredLinkForTest(Uri link) { deferred = new AppLinkData(link); }

    /**
     * The context is ignored here, while the SDK fetches the link from its servers.
     */
    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        final AppLinkData data = deferred;
        deferred = null;
        new Handler(Looper.getMainLooper()).post(() -> completionHandler.onDeferredAppLinkDataFetched(data));
    }
}
