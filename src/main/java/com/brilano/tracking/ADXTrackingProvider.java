/*
 * Tracking provider that starts the AdX connection when constructed and sends only generic events,
 * each on its own background thread. Apart from onDestroy releasing the activity, the other event
 * and lifecycle hooks do nothing.
 */
package com.brilano.tracking;

import android.app.Activity;
import android.content.Context;

import com.AdX.tag.AdXConnect;

import java.util.HashMap;

public class ADXTrackingProvider extends ZenTrackingProviderBase {
    /**
     * Static, so the activity is shared by all instances and each constructor replaces it.
     */
    private static Activity mActivity;

    public ADXTrackingProvider(Context context, Activity activity, boolean isDebug) {
        super();
        mActivity = activity;
        // Called to start the AdX connection; the returned value is not kept.
        AdXConnect.getAdXConnectInstance(context, isDebug, 0);
    }

    @Override
    public void setExistingUser(boolean isExistingUser) {

    }

    @Override
    public void onDestroy() {
        // Lets the destroyed activity go; events sent after this carry no activity.
        mActivity = null;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onEventCommon(final String eventName, final HashMap<String, String> map) {
        // The thread reads mActivity when it runs, not when the event is posted, so an event that
        // races onDestroy may go out with a null activity. Only the "param1" and "param2" entries
        // of the map are sent. A null map throws inside the thread, where the exception is caught
        // and printed.
        Thread adxThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdXConnect.getAdXConnectEventInstance(mActivity, eventName, map.get("param1"), map.get("param2"));
                } catch(Exception e) {
                    if (e!=null) {
                        e.printStackTrace();
                    }
                }
            }
        });

        adxThread.start();
    }

    @Override
    public void onEventSocialLogin(String socialUserId, String udid) {

    }

    @Override
    public void onEventPurchase(String productId, String transactionId, float revenue, String currency, String socialUserId, String udid) {

    }

    @Override
    public void onEventLevelRecord(String levelId, String socialUserId, String udid) {

    }

}
