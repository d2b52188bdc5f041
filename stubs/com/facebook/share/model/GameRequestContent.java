// Stand-in for the Facebook SDK (com.facebook.share.model.GameRequestContent).
package com.facebook.share.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the message, recipients, title and data can be set; getRecipients gives null when
 * setRecipients was never called.
 */
public final class GameRequestContent extends ShareModel {
    private GameRequestContent(Bundle params) { super(params); }

    public List<String> getRecipients() { return params.getStringArrayList("to"); }

    public static class Builder {
        private final Bundle b = new Bundle();

        public Builder setMessage(String message) { b.putString("message", message); return this; }

        public Builder setRecipients(List<String> recipients) { b.putStringArrayList("to", new ArrayList<>(recipients)); return this; }

        public Builder setTitle(String title) { b.putString("title", title); return this; }

        public Builder setData(String data) { b.putString("data", data); return this; }

        public GameRequestContent build() { return new GameRequestContent(new Bundle(b)); }
    }
}
