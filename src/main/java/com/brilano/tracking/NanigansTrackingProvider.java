/*
 * Nanigans tracking provider that stores its app IDs and user ID at construction and initializes
 * the Nanigans event manager with them in onCreate. It reports an app launch in onCreate and again
 * on every onResume. Login, purchase and level events are each sent on a new background thread,
 * with exceptions printed rather than thrown. Generic events and the remaining hooks do nothing,
 * except onDestroy, which passes through to the manager.
 */
package com.brilano.tracking;

import android.content.Context;
import android.os.Bundle;

import com.nanigans.android.sdk.NanigansEventManager;
import com.nanigans.android.sdk.NanigansEventParameter;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;

public class NanigansTrackingProvider extends ZenTrackingProviderBase {
    private Context mContext = null;
    /**
     * These three are static, so they are shared by all instances, and the latest constructor's
     * values are the ones used at onCreate.
     */
    private static String FB_APP_ID = "";
    private static int NAN_APP_ID = 0;
    private static String USER_ID = "";
    /**
     * Debug mode is only ever switched on: setDebug is called when this is true and never with
     * false.
     */
    private boolean mIsDebugMode = true;

    public NanigansTrackingProvider(Context context, int nanAppId, String fbAppId, String uid, boolean isDebugMode) {
        super();

        mContext = context;
        FB_APP_ID = fbAppId;
        NAN_APP_ID = nanAppId;
        USER_ID = uid;
        mIsDebugMode = isDebugMode;

        String debugModeDescription = (isDebugMode) ? "debug mode" : "production mode";
        ZenLog.print("zentracking", "NanigansTrackingProvider is initialized as " + debugModeDescription);
    }

    @Override
    public void setExistingUser(boolean isExistingUser) {

    }

    @Override
    public void onDestroy() {
        NanigansEventManager.getInstance().onDestroy();
    }

    @Override
    public void onResume(){
        // Each resume reports another app launch, on top of the one sent from onCreate.
        NanigansEventManager.getInstance().trackAppLaunch(null);
    }

    @Override
    public void onPause(){}

    @Override
    public void onStart(){}

    @Override
    public void onStop() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialization comes first so that the user ID and launch report below go to a
        // configured manager.
        NanigansEventManager.getInstance().onApplicationCreate(mContext, FB_APP_ID, NAN_APP_ID);
        NanigansEventManager.getInstance().setUserId(USER_ID);
        if (mIsDebugMode) {
            NanigansEventManager.getInstance().setDebug(mIsDebugMode);
        }
        NanigansEventManager.getInstance().trackAppLaunch(null);
    }

    @Override
    public void onEventCommon(String eventName, HashMap<String, String> map) {

    }

    @Override
    public void onEventSocialLogin(final String socialUserId, final String udid) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The login is sent as a user-type event named "social_login", with udid as
                    // its parameter.
                    NanigansEventManager.getInstance().trackNanigansEvent(NanigansEventManager.TYPE.USER,
                                                                          "social_login",
                                                                          new NanigansEventParameter(udid));
                } catch (Exception e) {
                    if (e!=null) {
                        e.printStackTrace();
                    }
                }
            }
        });

        t.start();
    }

    @Override
    public void onEventPurchase(final String productId, final String transactionId, final float revenue, final String currencyCode, final String socialUserId, final String udid) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Revenue is scaled by 100; for example, 4.99 becomes about 499, since float
                    // rounding may leave 498.99998. It is sent with productId and a quantity of 1.
                    float amountCent = revenue * 100f;
                    NanigansEventManager.getInstance().trackPurchase(amountCent,
                                                                     productId,
                                                                     Double.valueOf(1));
                } catch (Exception e) {
                    if (e!=null) {
                        e.printStackTrace();
                    }
                }
            }
        });

        t.start();
    }

    @Override
    public void onEventLevelRecord(final String levelId, final String socialUserId, final String udid) {
        Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Event name is built from the level, e.g. levelId "3" gives
                        // "level3_achieved".
                        final String event_name = "level" + levelId + "_achieved";
                        // Sent as a user-type event, with udid as its parameter.
                        NanigansEventManager.getInstance().trackNanigansEvent(NanigansEventManager.TYPE.USER,
                                                                              event_name,
                                                                              new NanigansEventParameter(udid));
                    } catch (Exception e) {
                        if (e!=null) {
                            e.printStackTrace();
                        }
                    }
                }
        });

        t.start();
    }

}
