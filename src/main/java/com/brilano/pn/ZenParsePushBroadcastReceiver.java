/*
 * Handles Parse push callbacks by logging each one. When a notification is opened, it pulls a
 * pnType/pnData pair out of the push payload. A complete pair is recorded with Parse analytics. It
 * is then either handed to the static listener or, when none is registered, written to private
 * shared preferences before the launcher activity is started. The pair lives in two instance
 * fields: setPushNotificationInfo fills them, the open handler reads them, and
 * unsetPushNotificationInfo clears them.
 */
package com.brilano.pn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;
import com.brilano.zensdk.ZenLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenParsePushBroadcastReceiver extends ParsePushBroadcastReceiver {
    private static String TAG = "ZenParsePushBroadcastReceiver";

    /**
     * Static, so one listener is shared by every receiver instance; registerListener replaces any
     * earlier one and unregisterListener drops it.
     */
    private static ZenParsePushBroadcastReceiverListener m_listener;
    /**
     * After setPushNotificationInfo runs, these two fields are either both set or both null.
     */
    private String m_pnType = null;
    private String m_pnData = null;

    /**
     * These names are public so that other code can read back, under the same file and keys, what
     * savePushNotificationInfo stores.
     */
    public static final String SHARED_PREFERENCES_NAME = "com.brilano.pn.ZenParsePushBroadcastReceiver.sharedPreferences";
    public static final String PN_TYPE_KEY_NAME = "pnType";
    public static final String PN_DATA_KEY_NAME = "pnData";


    public static void registerListener(ZenParsePushBroadcastReceiverListener listener) {
        m_listener = listener;
    }

    public static void unregisterListener() {
        m_listener = null;
    }

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        ZenLog.print(TAG, "ZenParsePushBroadcastReceiver.onPushReceive is called.");
        super.onPushReceive(context, intent);
    }

    @Override
    protected void onPushDismiss(Context context, Intent intent) {
        ZenLog.print(TAG, "ZenParsePushBroadcastReceiver.onPushDismiss is called.");
        super.onPushDismiss(context, intent);
    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        ZenLog.print(TAG, "ZenParsePushBroadcastReceiver.onPushOpen is called.");

        setPushNotificationInfo(intent);

        // Only a payload carrying both keys is acted on; anything else is logged and ignored, with
        // no analytics and no activity start.
        if (m_pnType != null && m_pnData != null) {
            ParseAnalytics.trackAppOpened(intent);
            if (m_listener != null) {
                m_listener.onPushOpen(m_pnType, m_pnData);
            } else {
                // Storing before the activity starts lets the launched app pick the pair up from
                // shared preferences under PN_TYPE_KEY_NAME and PN_DATA_KEY_NAME.
                savePushNotificationInfo(context);
                startMainActivity(context, intent);
            }
            // Clearing afterwards keeps one open's pair from carrying over into a later open on
            // the same receiver instance.
            unsetPushNotificationInfo();
        } else {
            ZenLog.print(TAG, "ZenParsePushBroadcastReceiver.onPushOpen: invalid pn info");
        }
    }

    private void setPushNotificationInfo(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // The payload is read as text from the extra "com.parse.Data" and parsed as JSON; a
        // missing bundle, a missing extra or unparsable text leaves the fields as they were.
        Object dataObject = bundle.get("com.parse.Data");
        if (dataObject == null) {
            return;
        }
        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject(dataObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonData == null) {
            return;
        }

        try {
            // getString throws when a key is absent, so a payload with pnType but no pnData leaves
            // only m_pnType set until the check below clears it.
            m_pnType = jsonData.getString(PN_TYPE_KEY_NAME);
            m_pnData = jsonData.getString(PN_DATA_KEY_NAME);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Enforces the both-or-neither rule; for example, {"pnType":"gift"} on its own ends with
        // both fields null.
        if (m_pnType == null || m_pnData == null) {
            m_pnType = null;
            m_pnData = null;
        } else {
            ZenLog.print(TAG, "PN: pnType(" + m_pnType + "), pnData(" + m_pnData + ") is obtained from the intent.");
        }
    }

    private void unsetPushNotificationInfo() {
        m_pnType = null;
        m_pnData = null;
    }

    private void savePushNotificationInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PN_TYPE_KEY_NAME, m_pnType);
        editor.putString(PN_DATA_KEY_NAME, m_pnData);
        // commit writes synchronously, so the values are stored before startMainActivity runs.
        editor.commit();
    }

    private void startMainActivity(Context context, Intent intent) {
        // Uses the activity class that the Parse base receiver resolves for this push.
        // FLAG_ACTIVITY_NEW_TASK is required because an activity is being started from a receiver
        // context, which has no task of its own.
        Class<? extends Activity> cls = getActivity(context, intent);

        Intent activityIntent = new Intent(context, cls);
        activityIntent.setAction(Intent.ACTION_MAIN);
        activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(activityIntent);
    }
}
