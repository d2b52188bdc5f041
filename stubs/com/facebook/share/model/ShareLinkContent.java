// Stand-in for the Facebook SDK (com.facebook.share.model.ShareLinkContent).
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field is kept as text or a string list in a Bundle that the dialog passes on as extras.
 */
public final class ShareLinkContent extends ShareContent {
    private ShareLinkContent(Bundle params) { super(params); }

    public static class Builder {
        private final Bundle b = new Bundle();

        public Builder setContentTitle(String title) { b.putString("title", title); return this; }

        public Builder setContentDescription(String description) { b.putString("description", description); return this; }

        /**
         * A null Uri is stored as the text "null", where the SDK keeps no link.
         */
        public Builder setContentUrl(Uri url) { b.putString("link", String.valueOf(url)); return this; }

        public Builder setImageUrl(Uri url) { b.putString("picture", String.valueOf(url)); return this; }

        public Builder setPeopleIds(List<String> ids) { b.putStringArrayList("to", new ArrayList<>(ids)); return this; }

        public Builder setPlaceId(String placeId) { b.putString("place", placeId); return this; }

        public Builder setRef(String ref) { b.putString("ref", ref); return this; }

        public ShareLinkContent build() { return new ShareLinkContent(new Bundle(b)); }
    }
}
