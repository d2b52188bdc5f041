// Stand-in for the Facebook SDK (com.facebook.share.model.ShareOpenGraphObject).
package com.facebook.share.model;

import android.os.Bundle;

/**
 * Holds only string properties, in a Bundle.
 */
public final class ShareOpenGraphObject extends ShareModel {
    private ShareOpenGraphObject(Bundle params) { super(params); }

    public static class Builder {
        private final Bundle b = new Bundle();

        public Builder putString(String key, String value) { b.putString(key, value); return this; }

        public ShareOpenGraphObject build() { return new ShareOpenGraphObject(new Bundle(b)); }
    }
}
