// Stand-in for Facebook Audience Network (com.facebook.ads.AdSettings): the integration error mode; the stand-in has no integration errors to report.
package com.facebook.ads;

public final class AdSettings {
    public enum IntegrationErrorMode { INTEGRATION_ERROR_CRASH_DEBUG_MODE }

    private AdSettings() {}

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {}
}
