// Stand-in for the Facebook SDK (com.facebook.share.model.SharePhoto).
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Only a bitmap can be set; the SDK's builder also takes an image URL and a caption.
 */
public final class SharePhoto extends ShareModel {
    private SharePhoto(Bundle params) { super(params); }

    public static class Builder {
        private final Bundle b = new Bundle();

        public Builder setBitmap(Bitmap bitmap) { b.putParcelable("bitmap", bitmap); return this; }

        public SharePhoto build() { return new SharePhoto(new Bundle(b)); }
    }
}
