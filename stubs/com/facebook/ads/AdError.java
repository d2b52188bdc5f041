// Stand-in for Facebook Audience Network (com.facebook.ads.AdError): why a load failed.
package com.facebook.ads;

public final class AdError {
    static final AdError NO_FILL = new AdError("No fill");
    private final String message;

    private AdError(String message) { this.message = message; }

    public String getErrorMessage() { return message; }
}
