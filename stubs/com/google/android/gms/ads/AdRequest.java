// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdRequest): a request and its builder; nothing is sent, so test devices and extras are taken and dropped.
package com.google.android.gms.ads;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdapter;

public final class AdRequest {
    private AdRequest() {}

    public static final class Builder {
        public Builder addTestDevice(String deviceId) { return this; }
        public Builder addNetworkExtrasBundle(Class<? extends MediationAdapter> adapterClass, Bundle extras) { return this; }
        public AdRequest build() { return new AdRequest(); }
    }
}
