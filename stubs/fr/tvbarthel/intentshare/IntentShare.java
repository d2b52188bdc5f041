// Stand-in for IntentShare (fr.tvbarthel.intentshare): shares text, mail subject/body, a Twitter text and an image
// through the system chooser; the chosen target comes back through the chooser's chosen-component callback.
package fr.tvbarthel.intentshare;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class IntentShare {
    private static final String[] MAIL_PACKAGES = {"com.google.android.gm", "com.android.email"};
    private static final String TWITTER_PACKAGE = "com.twitter.android";
    private static int sRequest = 0;

    private final Context mContext;
    private final List<ExtraProvider> mExtraProviders = new ArrayList<>();
    private String mText, mMailSubject, mMailBody, mTwitterBody;
    private Uri mImage;
    private IntentShareListener mListener;

    private IntentShare(Context context) {
        mContext = context;
    }

    public static IntentShare with(Context context) {
        return new IntentShare(context);
    }

    public IntentShare text(String text) {
        mText = text;
        return this;
    }

    public IntentShare mailSubject(String subject) {
        mMailSubject = subject;
        return this;
    }

    public IntentShare mailBody(String body) {
        mMailBody = body;
        return this;
    }

    public IntentShare twitterBody(String body) {
        mTwitterBody = body;
        return this;
    }

    public IntentShare image(Uri image) {
        mImage = image;
        return this;
    }

    public IntentShare addExtraProvider(ExtraProvider provider) {
        mExtraProviders.add(provider);
        return this;
    }

    public IntentShare listener(IntentShareListener listener) {
        mListener = listener;
        return this;
    }

    public void deliver() {
        final IntentShareListener listener = mListener;
        if ((mText == null || mText.trim().isEmpty()) && mImage == null) {
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(listener::onCanceled);
            }
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(mImage != null ? "image/*" : "text/plain");
        send.putExtra(Intent.EXTRA_TEXT, mText);
        send.putExtra(Intent.EXTRA_SUBJECT, mMailSubject);
        if (mImage != null) {
            send.putExtra(Intent.EXTRA_STREAM, mImage);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Per-target changes: the chooser merges these extras into the intent for the package chosen.
        Bundle replacements = new Bundle();
        for (String pkg : MAIL_PACKAGES) {
            if (mMailBody != null) {
                replacement(replacements, pkg).putString(Intent.EXTRA_TEXT, mMailBody);
            }
        }
        if (mTwitterBody != null) {
            replacement(replacements, TWITTER_PACKAGE).putString(Intent.EXTRA_TEXT, mTwitterBody);
        }
        for (ExtraProvider provider : mExtraProviders) {
            if (provider.mImageDisabled) {
                replacement(replacements, provider.mPackageName).putParcelable(Intent.EXTRA_STREAM, null);
            }
        }

        final Context app = mContext.getApplicationContext();
        final String action = app.getPackageName() + ".intentshare.CHOSEN." + (++sRequest);
        // A dismissed system chooser sends nothing to this receiver, so no onCanceled follows; the
        // library reports a dismissal of its own chooser through onCanceled.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                app.unregisterReceiver(this);
                ComponentName chosen = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
                if (listener != null) {
                    if (chosen != null) {
                        listener.onCompleted(chosen.getPackageName());
                    } else {
                        listener.onCanceled();
                    }
                }
            }
        };
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, new IntentFilter(action));
        }
        PendingIntent callback = PendingIntent.getBroadcast(app, sRequest, new Intent(action).setPackage(app.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        // The system chooser is used here in place of the library's own target-list screen.
        Intent chooser = Intent.createChooser(send, null, callback.getIntentSender());
        chooser.putExtra(Intent.EXTRA_REPLACEMENT_EXTRAS, replacements);
        if (!(mContext instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(chooser);
        } catch (RuntimeException e) {
            // No chooser to show: nothing was shared.
            app.unregisterReceiver(receiver);
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(listener::onCanceled);
            }
        }
    }

    private static Bundle replacement(Bundle replacements, String pkg) {
        Bundle extras = replacements.getBundle(pkg);
        if (extras == null) {
            extras = new Bundle();
            replacements.putBundle(pkg, extras);
        }
        return extras;
    }

    public static class ExtraProvider {
        private final String mPackageName;
        private boolean mImageDisabled;

        public ExtraProvider(String packageName) {
            mPackageName = packageName;
        }

        public ExtraProvider disableImage() {
            mImageDisabled = true;
            return this;
        }
    }
}
