// Stand-in for the Facebook SDK (com.facebook.share.model.SharePhotoContent).
package com.facebook.share.model;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The photos are stored as a list of Bundles under "photos".
 */
public final class SharePhotoContent extends ShareContent {
    private SharePhotoContent(Bundle params) { super(params); }

    public static class Builder {
        private final ArrayList<Bundle> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) { photos.add(photo.toBundle()); return this; }

        public SharePhotoContent build() {
            Bundle b = new Bundle();
            b.putParcelableArrayList("photos", new ArrayList<>(photos));
            return new SharePhotoContent(b);
        }
    }
}
