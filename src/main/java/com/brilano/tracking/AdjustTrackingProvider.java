/*
 * Adjust tracking provider that reads its app token, secret and environment from manifest
 * meta-data in onCreate, then builds and starts the Adjust SDK with a deferred deep link handler.
 * Pause and resume are forwarded to Adjust. Each event method looks up its event name in the token
 * map given at construction and sends an Adjust event with callback parameters only when a token
 * is found. Unknown names are logged and dropped.
 */
package com.brilano.tracking;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.brilano.zensdk.ZenLog;
import com.brilano.zensdk.ZenSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdjustTrackingProvider extends ZenTrackingProviderBase {
	Activity mActivity = null; 
	/**
	 * Maps event names such as "Purchase", "social_login" or "Level3Achieved" to Adjust event
	 * tokens; a null map is replaced by an empty one, so every lookup then misses.
	 */
	Map<String, String> mEventTokens = null;

	public AdjustTrackingProvider(Activity activity, Map<String, String> eventTokens) {
		super();
		mActivity = activity; 
		if (eventTokens == null) {
			mEventTokens = new HashMap<String, String>();
		} else {
			mEventTokens = eventTokens;
		}
		
	}

    private String GetEventToken(String eventName) {
    	if (mEventTokens != null) {
    		return mEventTokens.get(eventName);
    	}
		return null;
    }
    
    /**
     * Returns null when the package can't be found, when the application has no meta-data bundle
     * (the NullPointerException path), or when the name is absent.
     */
    private String getManifestMetaDataString(Activity activity, String name) {
    	String value = null;
    	
        try {
            ApplicationInfo ai = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA);
            value = ai.metaData.getString(name);
            
        } catch (PackageManager.NameNotFoundException e) {
        	Log.e("zentracking", "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
        	Log.e("zentracking", "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
      
		return value;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without AdjustAppToken no config is built, so the secret and deep link steps are skipped
		// and Adjust.onCreate is not called; the launch URI below is still passed on.
		String appToken = getManifestMetaDataString(mActivity, "AdjustAppToken");
		String appSecret = getManifestMetaDataString(mActivity, "AdjustSecret");
		AdjustConfig adjustConfig = null;
		if (appToken != null) {
			String environment = getManifestMetaDataString(mActivity, "GameEnvironment");
			adjustConfig = new AdjustConfig(mActivity, appToken, environment);
		}
		
		if (adjustConfig != null && appSecret != null) {
			// The secret must hold at least five comma-separated integers. For example,
			// "7,11,22,33,44" gives secretId 7 and info values 11, 22, 33 and 44, and any extra
			// items are ignored. A non-numeric item makes parsing throw, and the config then goes
			// on without a secret.
			String[] items = appSecret.split(",");
			if (items.length >= 5) {
				try {
					long secretId = Long.parseLong(items[0]);
					long info1 = Long.parseLong(items[1]);
					long info2 = Long.parseLong(items[2]);
					long info3 = Long.parseLong(items[3]);
					long info4 = Long.parseLong(items[4]);
					
					// Set up Adjust SDK
					adjustConfig.setAppSecret(secretId, info1, info2, info3, info4);
					ZenLog.print("zentracking", "initAdjust, token is" + appToken + ", secret is set");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		if (adjustConfig != null) {
			adjustConfig.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
				@Override
				public boolean launchReceivedDeeplink(Uri deeplink) {
					Log.d("zentracking", "run adjust deferred deeplink");
					
					// The deferred link's parameters are handed to ZenSDK, and returning true lets
					// Adjust go ahead and open the link.
					ZenSDK.handleAdjustDeeplinkUrlParameters(deeplink);
					
					// Evaluate deep link to be handled.
					return true;
				}
			});
			
			Adjust.onCreate(adjustConfig);
			ZenLog.print("zentracking", "Adjust created");
		}
		
		// Passes the data URI of the intent that started the activity, which may be null, to
		// Adjust.
		Uri adjustUri = mActivity.getIntent().getData();
		Adjust.appWillOpenUrl(adjustUri, mActivity.getApplicationContext());
		
	}
	
	@Override
    public void onPause() {
		Adjust.onPause();
	}
	
	@Override
    public void onResume() {
		Adjust.onResume();
	}
	
	@Override
	public void onEventCommon(String eventName, HashMap<String, String> map) {
		String eventToken = GetEventToken(eventName);
		if (eventToken == null) {
			ZenLog.print("zentracking", "Failed to get event token for common event");
			return;
		}
		
		ZenLog.print("zentracking", "Send event token successful: " + eventName);
		AdjustEvent event = new AdjustEvent(eventToken);
		// Every map entry becomes a callback parameter, so map must not be null; for example,
		// {"stage":"2"} adds stage=2 to the event.
		Iterator<String> iterator_key = map.keySet().iterator();
		
		while(iterator_key.hasNext()) { 
		    String key = iterator_key.next();
		    String value = map.get(key);
		    event.addCallbackParameter(key,  value);
		} 

		Adjust.trackEvent(event);
	}
	
	public void setExistingUser(boolean isExistingUser) {
 
	}
	
	@Override
	public void onStart() {
	}
	@Override
	public void onStop() {
	}
	
	@Override
	public void onDestroy() {
	}
	@Override
	public void onEventSocialLogin(String socialUserId, String udid) {
		String eventToken = GetEventToken("social_login");
		if (eventToken == null) {
			ZenLog.print("zentracking", "Failed to get event token for social_login");
			return;
		}
		
		AdjustEvent event = new AdjustEvent(eventToken);
		event.addCallbackParameter("social_user_id", socialUserId);
		event.addCallbackParameter("udid", udid);
		
		Adjust.trackEvent(event);
	}
	@Override
	public void onEventPurchase(String productId, String transactionId, float revenue,  String currency, String socialUserId, String udid) {
		String eventToken = GetEventToken("Purchase");
		if (eventToken == null) {
			ZenLog.print("zentracking", "Failed to get event token for Purchase");
			return;
		}
		
		AdjustEvent event = new AdjustEvent(eventToken);
		event.addCallbackParameter("social_user_id", socialUserId);
		event.addCallbackParameter("udid", udid);
		event.addCallbackParameter("transaction_id", transactionId);
		event.addCallbackParameter("product_id", productId);
		event.addCallbackParameter("currency_code", currency);
		// Revenue is set in the same currency that is also sent as the currency_code parameter.
		event.setRevenue(revenue, currency);

		Adjust.trackEvent(event);
	}
	@Override
	public void onEventLevelRecord(String levelId, String socialUserId, String udid) {
		// Token key is built from the level, e.g. levelId "3" gives "Level3Achieved".
		String event_name = "Level" + levelId + "Achieved";

		String eventToken = GetEventToken(event_name);
		if (eventToken == null) {
			ZenLog.print("zentracking", "Failed to get event token for event: " + event_name);
			return;
		}
		
		AdjustEvent event = new AdjustEvent(eventToken);
		event.addCallbackParameter("social_user_id", socialUserId);
		event.addCallbackParameter("udid", udid);
		event.addCallbackParameter("level_id", levelId);
		Adjust.trackEvent(event);	
	}


}
