// Stand-in for the Facebook SDK (com.facebook.share.widget.ShareDialog).
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Mode has only FEED; the SDK's also has AUTOMATIC, NATIVE and WEB.
 */
public class ShareDialog extends DialogBase<ShareContent, Sharer.Result> {
    public enum Mode { FEED }

    public ShareDialog(Activity activity) { super(activity, 0xFB02, "com.facebook.stand_in.SHARE"); }

    public void show(ShareContent content, Mode mode) { launch(content, mode.name()); }

    @Override
    Sharer.Result result(ShareContent content) { return new Sharer.Result(); }
}
