// Stand-in for the Facebook SDK (com.facebook.share.model.ShareOpenGraphAction).
package com.facebook.share.model;

import android.os.Bundle;

/**
 * Each put object is copied as a nested Bundle, so later changes to the object are not seen.
 */
public final class ShareOpenGraphAction extends ShareModel {
    private ShareOpenGraphAction(Bundle params) { super(params); }

    public static class Builder {
        private final Bundle b = new Bundle();

        public Builder setActionType(String actionType) { b.putString("action_type", actionType); return this; }

        public Builder putObject(String key, ShareOpenGraphObject object) { b.putBundle(key, object.toBundle()); return this; }

        public ShareOpenGraphAction build() { return new ShareOpenGraphAction(new Bundle(b)); }
    }
}
