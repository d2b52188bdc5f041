// Stand-in for the Parse SDK (com.parse): the push receiver. onReceive hands the three push actions to
// onPushReceive (shows a notification whose tap and swipe send OPEN and DELETE back), onPushOpen (starts the
// launcher activity) and onPushDismiss.
package com.parse;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ParsePushBroadcastReceiver extends BroadcastReceiver {
    private static final String ACTION_PUSH_RECEIVE = "com.parse.push.intent.RECEIVE";
    private static final String ACTION_PUSH_OPEN = "com.parse.push.intent.OPEN";
    private static final String ACTION_PUSH_DELETE = "com.parse.push.intent.DELETE";
    static final String KEY_PUSH_DATA = "com.parse.Data";
    private static int notificationId = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_PUSH_RECEIVE.equals(action)) {
            onPushReceive(context, intent);
        } else if (ACTION_PUSH_OPEN.equals(action)) {
            onPushOpen(context, intent);
        } else if (ACTION_PUSH_DELETE.equals(action)) {
            onPushDismiss(context, intent);
        }
    }

    protected void onPushReceive(Context context, Intent intent) {
        JSONObject data;
        try {
            data = new JSONObject(String.valueOf(intent.getStringExtra(KEY_PUSH_DATA)));
        } catch (JSONException e) {
            Log.e(Parse.TAG, "Unexpected JSON in push data", e);
            return;
        }
        // A notification is shown even when the push has neither title nor alert, and a push
        // "action" is never rebroadcast; the Parse SDK shows nothing in the first case and
        // broadcasts the action in the second.
        String title = data.optString("title", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("parse_push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "parse_push");
        } else {
            builder = new Notification.Builder(context);
        }
        int id = ++notificationId;
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText(data.optString("alert", "")).setAutoCancel(true)
                .setContentIntent(pushBroadcast(context, intent, ACTION_PUSH_OPEN, id))
                .setDeleteIntent(pushBroadcast(context, intent, ACTION_PUSH_DELETE, id));
        manager.notify(id, builder.build());
    }

    protected void onPushOpen(Context context, Intent intent) {
        ParseAnalytics.trackAppOpenedInBackground(intent);
        // The push data's "uri" key is not read here, so the launcher activity always opens; the
        // Parse SDK opens that URI instead when it is present.
        Class<? extends Activity> cls = getActivity(context, intent);
        if (cls != null) {
            context.startActivity(new Intent(context, cls).putExtras(intent)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    protected void onPushDismiss(Context context, Intent intent) {
    }

    /** The app's launcher activity, or null when it has none. */
    @SuppressWarnings("unchecked")
    protected Class<? extends Activity> getActivity(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static PendingIntent pushBroadcast(Context context, Intent push, String action, int requestCode) {
        Intent intent = new Intent(action).putExtras(push).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
