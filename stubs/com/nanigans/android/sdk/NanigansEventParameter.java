// Stand-in for the Nanigans SDK (com.nanigans.android.sdk): one value sent along with an event.
package com.nanigans.android.sdk;

public class NanigansEventParameter {
    private final String value;

    public NanigansEventParameter(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
