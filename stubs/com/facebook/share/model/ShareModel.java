// Stand-in for the Facebook SDK (com.facebook.share.model): base of the share models, holding their fields as a Bundle
// that the dialogs hand to the activity they start.
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareModel {
    final Bundle params;

    ShareModel(Bundle params) { this.params = params; }

    public Bundle toBundle() { return new Bundle(params); }
}
