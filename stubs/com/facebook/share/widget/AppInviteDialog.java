// Stand-in for the Facebook SDK (com.facebook.share.widget.AppInviteDialog).
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

/**
 * Success gives an empty Result, whereas the SDK's Result carries a data Bundle.
 */
public class AppInviteDialog extends DialogBase<AppInviteContent, AppInviteDialog.Result> {
    public static final class Result {
    }

    public AppInviteDialog(Activity activity) { super(activity, 0xFB04, "com.facebook.stand_in.APP_INVITE"); }

    @Override
    Result result(AppInviteContent content) { return new Result(); }
}
