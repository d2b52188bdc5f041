// Stand-in for the Facebook SDK (com.facebook.share.model.AppInviteContent).
package com.facebook.share.model;

import android.os.Bundle;

/**
 * The builder keeps only the app-link and preview-image URLs, in a Bundle.
 */
public final class AppInviteContent extends ShareModel {
    private AppInviteContent(Bundle params) { super(params); }

    public static class Builder {
        private final Bundle b = new Bundle();

        public Builder setApplinkUrl(String url) { b.putString("app_link_url", url); return this; }

        public Builder setPreviewImageUrl(String url) { b.putString("preview_image_url", url); return this; }

        public AppInviteContent build() { return new AppInviteContent(new Bundle(b)); }
    }
}
