// Stand-in for the Facebook SDK (com.facebook.share.widget dialogs): a dialog starts an activity for a result, and its
// answer comes back through CallbackManager.onActivityResult (RESULT_OK: success, RESULT_CANCELED: cancel, else error).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareModel;

/**
 * The dialog keeps only the last content shown, and a success builds its result from that content.
 */
public abstract class DialogBase<CONTENT extends ShareModel, RESULT> {
    private final Activity activity;
    private final int requestCode;
    private final String action;
    private CONTENT shown;

    DialogBase(Activity activity, int requestCode, String action) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.action = action;
    }

    /**
     * Always true here, while the SDK checks whether a dialog for that content type can actually
     * be shown.
     */
    public static boolean canShow(Class<?> contentType) { return true; }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
        callbackManager.register(requestCode, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(result(shown));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("Dialog ended with result code " + resultCode));
                }
            }
        });
    }

    public void show(CONTENT content) { launch(content, null); }

    void launch(CONTENT content, String mode) {
        shown = content;
        Intent intent = new Intent(action).putExtras(content.toBundle());
        if (mode != null) intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, requestCode);
    }

    abstract RESULT result(CONTENT content);
}
