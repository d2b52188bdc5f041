// Stand-in for the Facebook SDK (com.facebook.share.model.ShareContent): what the share and message dialogs show.
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareContent extends ShareModel {
    ShareContent(Bundle params) { super(params); }
}
