/*
 * Firebase Analytics provider that gets its analytics instance in onCreate and logs events only
 * through onEventCommonNew, and only for calls whose provider name is "firebase". The event data
 * arrives as a JSON string and is copied into a Bundle key by key before logging. The other event
 * hooks do nothing, and onCreate, onStart and onStop log a line.
 */
package com.brilano.tracking;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brilano.zensdk.ZenLog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class FirebaseTrackingProvider extends ZenTrackingProviderBase {
    private static String kProviderName = "firebase";
	private FirebaseAnalytics mFirebaseAnalytics;
	private Context mContext;

    public FirebaseTrackingProvider(Context context, String appId){
        super();
        mContext = context;
    }

	@Override
	public void setExistingUser(boolean existingUser) {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		ZenLog.print("zentracking", "FirebaseTrackingProvider.onCreate");
		try {
			// A failure here is printed and leaves mFirebaseAnalytics null; logEvent below then
			// throws and is caught, so no events are sent.
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart(){
		ZenLog.print("zentracking", "FirebaseTrackingProvider.onStart");
	}

	@Override
	public void onStop(){
		ZenLog.print("zentracking", "FirebaseTrackingProvider.onStop");
	}

	@Override
	public void onEventCommon(final String eventName, final HashMap<String, String> map) {
		// DO Nothing
	}

    @Override
    public void onEventCommonNew(final String providerName, final String eventName,
                                 final String data) {
        // Calls meant for other providers are ignored; a null providerName throws here, before the
        // try block.
        if (!providerName.equals(kProviderName)) {
            return;
        }

        try {
            ZenLog.print("zentracking", String.format("Firebase begin log event, eventName is %s, data is %s", eventName, data));
            JSONObject jsonObject = new JSONObject(data);

            // convert json object to bundle data
            Bundle bundle = new Bundle();
            Object value;
            // Each value is copied by its parsed type. For example,
            // {"level":3,"score":2.5,"name":"a"} gives an int 3, a double 2.5 and a string "a".
            // Nested objects, arrays and JSON null match no branch and are left out.
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                value = jsonObject.get(key);
                if (value instanceof String) {
                    bundle.putString(key, jsonObject.getString(key));
                } else if (value instanceof Integer) {
                    bundle.putInt(key, jsonObject.getInt(key));
                } else if (value instanceof Double) {
                    bundle.putDouble(key, jsonObject.getDouble(key));
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, jsonObject.getBoolean(key));
                } else if (value instanceof Long) {
                    bundle.putLong(key, jsonObject.getLong(key));
                } else if (value instanceof Float) {
                    bundle.putFloat(key, (float)jsonObject.getDouble(key));
                }
            }

            ZenLog.print("zentracking", String.format("Firebase end log event, eventName is %s", eventName));
            mFirebaseAnalytics.logEvent(eventName, bundle);
            ZenLog.print("zentracking", String.format("Firebase log event sent, eventName is %s", eventName));
        } catch (Exception e) {
            if (e!=null) {
                e.printStackTrace();
            }
        }
    }

	@Override
	public void onEventSocialLogin(String socialUserId, String udid) {
	}
	
	@Override
	public void onEventPurchase(String productId, String transactionId,	float revenue, String currency, String socialUserId, String udid) {
	}
	@Override
	public void onEventLevelRecord(String levelId, String socialUserId, String udid) {
	}
}
