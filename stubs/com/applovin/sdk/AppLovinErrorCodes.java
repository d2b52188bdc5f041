// Stand-in for AppLovin (com.applovin.sdk.AppLovinErrorCodes): the load error the stand-in gives (read by name through reflection).
package com.applovin.sdk;

public final class AppLovinErrorCodes {
    public static final int NO_FILL = 204;

    private AppLovinErrorCodes() {}
}
