// Stand-in for the Facebook SDK (com.facebook.share.widget.MessageDialog).
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Starts an app activity for the message action rather than Messenger, and success gives an empty
 * Sharer.Result.
 */
public class MessageDialog extends DialogBase<ShareContent, Sharer.Result> {
    public MessageDialog(Activity activity) { super(activity, 0xFB03, "com.facebook.stand_in.MESSAGE"); }

    @Override
    Sharer.Result result(ShareContent content) { return new Sharer.Result(); }
}
