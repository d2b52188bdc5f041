// Stand-in for the Adjust SDK (com.adjust.sdk): the listener that gets a deferred deep link; returning true lets
// Adjust open it.
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}
