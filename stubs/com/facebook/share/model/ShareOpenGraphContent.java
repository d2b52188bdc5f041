// Stand-in for the Facebook SDK (com.facebook.share.model.ShareOpenGraphContent).
package com.facebook.share.model;

import android.os.Bundle;

/**
 * The action is copied in as a nested Bundle under "action".
 */
public final class ShareOpenGraphContent extends ShareContent {
    private ShareOpenGraphContent(Bundle params) { super(params); }

    public static class Builder {
        private final Bundle b = new Bundle();

        public Builder setPreviewPropertyName(String name) { b.putString("preview_property_name", name); return this; }

        public Builder setAction(ShareOpenGraphAction action) { b.putBundle("action", action.toBundle()); return this; }

        public ShareOpenGraphContent build() { return new ShareOpenGraphContent(new Bundle(b)); }
    }
}
