/*
 * Adapts the Facebook Android SDK to the ZenSocialSDKAdapter lifecycle and exposes static entry
 * points for login, Graph API calls, app event and purchase logging, and share, message, game
 * request and invite dialogs. init must run before the static entry points: it stores the Activity
 * in a static field, initializes the SDK, creates the CallbackManager and registers result
 * callbacks on the dialogs and the LoginManager. Most entry points parse a JSON string on the
 * calling thread and then do the SDK work inside runOnUiThread. Results go back through
 * ZenFacebookCallback as a status code plus a JSON string, with 0 meaning success. Graph results
 * are first passed to ZenSocialManager's GL thread.
 */
package com.brilano.social.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.brilano.social.ZenSocialManager;
import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.social.ZenSocialSDKAdapterConfig;
import com.brilano.zensdk.ZenSDK;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZenSocialSDKFacebook implements ZenSocialSDKAdapter{

	static private String TAG = "ZenSocialSDKFacebook";
	static private boolean bDebug = true;
	/**
	 * Set only by init and read by every static entry point. Only login(String) checks it for
	 * null, so the others need init to have run first.
	 */
	static private Activity mContext = null;
	/**
	 * A single manager shared by the login callback and all four dialogs. onActivityResult
	 * forwards to it, which is how every registered callback gets its result.
	 */
	static private CallbackManager callbackManager;
	static private ShareDialog shareDialog;
	static private MessageDialog messageDialog;
    static private GameRequestDialog requestDialog;
    static private AppInviteDialog inviteDialog;
    /**
     * Cached login flag. The login callbacks and logout write it, and isLoggedIn() can also raise
     * it to true when an access token exists.
     */
    static private boolean isLoggedIn;
    /**
     * Stays empty until the profile request started after a successful login returns an id.
     */
    static private String userIdStr = "";
    /**
     * Only stored and returned by setNativePtr and getNativePtr; nothing else in this class reads
     * it.
     */
    static private long nativePtr = 0;
    
    /**
     * login(String) switches to a publish login if any requested name is in this list, and then
     * passes on only these names.
     */
    private final static List<String> allPublishPermissions = Arrays.asList("publish_actions", "ads_management", "create_event", "rsvp_event", "manage_friendlists", "manage_notifications", "manage_pages");
	
    /**
     * This hook and the other empty lifecycle hooks do nothing. All setup happens in init.
     */
    public void onCreate(Bundle savedInstanceState) {
        
    }

    /**
     * Restarts app event logging, then asks the SDK for deferred app link data. When a link
     * exists, its target URI goes to ZenSDK.handleOpenURLUri.
     */
    public void onResume() {
        AppEventsLogger.activateApp(mContext.getApplication());
        AppLinkData.fetchDeferredAppLinkData(mContext, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
            	// A null result means no deferred link was found, so nothing is forwarded.
            	if(appLinkData != null){
	                ZenSDK.handleOpenURLUri(appLinkData.getTargetUri());
            	}
            }
        });
    }

    public void onDestroy() {
        
    }

    /**
     * The host Activity must forward its results here. Without this call, the login and dialog
     * callbacks registered in init never run.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    public void onPause() {
        // Counterpart of the activateApp call in onResume.
        AppEventsLogger.deactivateApp(mContext);   
    }

	@Override
	public void onNewIntent(Intent intent) {
		
	}

	@Override
	public void onStart() {
		
	}

	@Override
	public void onStop() {
		
	}
	/**
	 * config is not read. The activity given here becomes the shared mContext, and each dialog is
	 * bound to it.
	 */
	public void init(ZenSocialSDKAdapterConfig config, Activity activity) {
        
        ZenSocialSDKFacebook.mContext = activity;
        Log.d(TAG, "FacebookSdk sdkInitialize");
        FacebookSdk.sdkInitialize(ZenSocialSDKFacebook.mContext.getApplicationContext());
        // The field is static, so this assignment replaces the manager for every caller. Calling
        // init again makes a new manager and new dialogs.
        this.callbackManager = CallbackManager.Factory.create(); 

        // The share dialog and the message dialog both use this callback, so a result does not say
        // which dialog produced it. Success gives {"didComplete":true} with code 0; cancel and
        // error give code 1.
        FacebookCallback<Sharer.Result> postCallback = new FacebookCallback<Sharer.Result>() {
        
            @Override
            public void onSuccess(Sharer.Result result) {
                ZenFacebookCallback.onShareResult(0, "{\"didComplete\":true}");
            }
        
            @Override
            public void onCancel() {
            	ZenFacebookCallback.onShareResult(1, "{ \"error_message\" : \"User canceled\"}");
            }
        
            @Override
            public void onError(FacebookException error) {
                // JSONObject.quote escapes the SDK message, so quotes inside it still give valid
                // JSON.
                ZenFacebookCallback.onShareResult(1, "{ \"error_message\" : " + JSONObject.quote(error.getMessage()) + "}");
            }
        };
        shareDialog =new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, postCallback);
        messageDialog = new MessageDialog(activity);
        messageDialog.registerCallback(callbackManager, postCallback);
        
        // Login results use code 0 for success, 2 for cancel and 1 for error, so callers can tell
        // a cancel apart from a failure.
        FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
            	ZenSocialSDKFacebook.isLoggedIn = true;
                Log.d(TAG, "login onSuccess");
            	// The result is reported before the profile request below completes. A caller that
            	// reads getUserID right away may still get "" or the id from an earlier login.
            	ZenFacebookCallback.onActionResult(0, getAccesstokenMessage(loginResult.getAccessToken()));
            	// Asynchronous profile fetch. Only the id field is kept; a response without an id
            	// leaves userIdStr unchanged.
            	GraphRequest.newMeRequest(
            			AccessToken.getCurrentAccessToken(),
            			new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject me, GraphResponse response) {
                    	try{
                    		if(me != null && me.has("id")){
                    			ZenSocialSDKFacebook.userIdStr = me.getString("id");
                    		}
                		}
                		catch(JSONException e){
                			e.printStackTrace();
                		}
                    }
                }).executeAsync();
            }

            @Override
            public void onCancel() {
            	Log.d(TAG, "login canceled");
            	ZenSocialSDKFacebook.isLoggedIn = false;
            	ZenFacebookCallback.onActionResult(2, "{\"error_message\":\"" + "User canceled" + "\"}");
            }

            @Override
            public void onError(FacebookException exception) {
            	ZenSocialSDKFacebook.isLoggedIn = false;
            	// getErrorMessage uses the exception's message and falls back to "login failed"
            	// only when the exception itself is null.
            	ZenFacebookCallback.onActionResult(1, getErrorMessage(exception, "login failed"));
            }
        };
        
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
        
        
        requestDialog = new GameRequestDialog(activity);
        
        // Game request results share onShareResult with the post callback.
        FacebookCallback<GameRequestDialog.Result> requestCallback = new FacebookCallback<GameRequestDialog.Result>() {
            public void onSuccess(GameRequestDialog.Result result) {
           		// Builds the success payload. For example, recipients 11 and 22 with request id r1
           		// give {"to":["11","22"],"request":"r1"}. If a put throws, nothing is reported.
           		JSONArray array = new JSONArray();
            	for(int i = 0; i < result.getRequestRecipients().size(); i++){
            		array.put(result.getRequestRecipients().get(i));
            	}
            	JSONObject respJson = new JSONObject();
            	
            	try {
					respJson.put("to", array);
	            	respJson.put("request", result.getRequestId());
	                ZenFacebookCallback.onShareResult(0, respJson.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	Log.d(TAG, "requestId:" + result.getRequestId() + ",receipientList:" + result.getRequestRecipients().toString());
            }

            public void onCancel() {     	
            	ZenFacebookCallback.onShareResult(1, 
        					new StringBuffer()
        					.append("{\"error_message\":\"")
        					.append("User canceled")
        					.append("\"}")
        					.toString());
            }

            // The message is appended as is, unlike the post callback, which passes it through
            // JSONObject.quote.
            public void onError(FacebookException error) {         	
            	ZenFacebookCallback.onShareResult(1,
            			new StringBuffer()
            			.append("{\"error_message\":\"")
            			.append(error.getMessage())
            			.append("\"}")
            			.toString());
            }

        };
        requestDialog.registerCallback(callbackManager, requestCallback);
        
        
        inviteDialog = new AppInviteDialog(activity);
        
        FacebookCallback<AppInviteDialog.Result> inviteCallback = new FacebookCallback<AppInviteDialog.Result>() {
     	   @Override
     	   public void onSuccess(AppInviteDialog.Result result) {
     		   Log.d(TAG, "invite success");
     		   // Success sends an empty string here rather than a JSON object, unlike the other
     		   // dialogs.
     		   ZenFacebookCallback.onShareResult(0, "");
     	   }
     	   
     	   @Override
     	   public void onCancel() {
     		   StringBuffer errMsg = new StringBuffer();
   		    	errMsg.append("{\"error_message\":\"")
   		    	.append("User canceled")
   		    	.append("\"}");
     		   Log.d(TAG, "invite cancel");
     		   ZenFacebookCallback.onShareResult(1, errMsg.toString());
     	   }
     	   
     	   @Override
     	   public void onError(FacebookException e) {
     	    	StringBuffer errMsg = new StringBuffer();
     		    	errMsg.append("{\"error_message\":\"")
     		    	.append(e.getMessage())
     		    	.append("\"}");
     		    Log.d(TAG, "invite error");
     		    ZenFacebookCallback.onShareResult(1, errMsg.toString());
     		}
     	};
     	// With all callbacks registered, each dialog result goes through the shared
     	// callbackManager.
     	inviteDialog.registerCallback(callbackManager, inviteCallback);
    }
	
	
	/**
	 * Stores the value only; this class never reads it itself.
	 */
	public static void setNativePtr(long ptr){	
		ZenSocialSDKFacebook.nativePtr = ptr;;
    }
	public static long getNativePtr(){	
		return ZenSocialSDKFacebook.nativePtr;
    }
	
	/**
	 * Always logs, whatever bDebug is set to. LogD only logs when bDebug is true.
	 */
	protected static void LogE(String msg, Exception e) {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }
    
    protected static void LogD(String msg) {
        if (bDebug)
            Log.d(TAG, msg);
    }
	
	
    static public String getUserID(){
    	return userIdStr;
    }
    
    /**
     * Read-only login that asks only for public_profile. The outcome arrives later through the
     * login callback, once onActivityResult reaches the callbackManager.
     */
    static public void login() {
        ZenSocialSDKFacebook.mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LoginManager.getInstance().logInWithReadPermissions(
						ZenSocialSDKFacebook.mContext,Arrays.asList("public_profile"));
			}
        });
    }

    /**
     * permissions is a plain comma-separated permission list, not JSON, for example
     * "public_profile,publish_actions". Names are matched exactly, so surrounding spaces prevent a
     * publish permission from being recognised.
     */
    static public void login(final String permissions) {
    	// Before init this silently does nothing, and no result callback is sent.
    	if(ZenSocialSDKFacebook.mContext == null){
    		return;
    	}
    	ZenSocialSDKFacebook.mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try{
					// Example: "public_profile,publish_actions" splits into two names.
					// publish_actions is in the list, so publish becomes true and only
					// ["publish_actions"] is requested. "public_profile,email" has no publish name
					// and goes through the read login.
					String[] arrParams = permissions.split(",");
					// any publish permission in the list requires a publish login
        			boolean publish = false;
        			for(int i = 0; i < arrParams.length; i++){
            			if(allPublishPermissions.contains(arrParams[i])){
            				publish = true;
            				break;
            			}
            		}

					// A list containing both kinds goes through the publish login with its publish
					// permissions alone, as the SDK refuses read permissions there.
					if(publish){
						List<String> publishPermissions = new ArrayList<String>(Arrays.asList(arrParams));
						// retainAll keeps the caller's order and any repeated names, and drops
						// every read permission.
						publishPermissions.retainAll(allPublishPermissions);
						LoginManager.getInstance().logInWithPublishPermissions(
								ZenSocialSDKFacebook.mContext,publishPermissions);
        			}else{
        				LoginManager.getInstance().logInWithReadPermissions(
        						ZenSocialSDKFacebook.mContext, Arrays.asList(arrParams));
        			}
				}
				catch(Exception e){
					// Any failure here only prints a stack trace; no login result is reported.
					e.printStackTrace();
				}
				
			}
        });
    }
    
    /**
     * Clears the SDK login and the cached flag together.
     */
    static public void logout() {
    	LoginManager.getInstance().logOut();
    	ZenSocialSDKFacebook.isLoggedIn = false;
    }

    static public boolean isLogined() {
        return ZenSocialSDKFacebook.isLoggedIn();
    }

    /**
     * The token check can only raise the flag, never lower it. With no token, the result is
     * whatever the login callbacks or logout last stored.
     */
    static public boolean isLoggedIn() {
    	if(AccessToken.getCurrentAccessToken() != null){
    		ZenSocialSDKFacebook.isLoggedIn = true;
        }
    	return isLoggedIn;
    }

    /**
     * Depends only on whether the SDK holds a current token, not on the cached flag.
     */
    static public boolean canAutoLogin() {
    	if(AccessToken.getCurrentAccessToken() == null){
    		return false;
        }
    	return true;
    }
    
    static public void setDebugMode(boolean bDebug){
    	ZenSocialSDKFacebook.bDebug = bDebug;
    }
    
    /**
     * Returns "" when there is no token, so callers never get null.
     */
    static public String getAccessToken(){
    	if(AccessToken.getCurrentAccessToken() != null){
    		return AccessToken.getCurrentAccessToken().getToken();
    	}
    	else{
    		return "";
    	}
    	
    }
    
    /**
     * Always returns {"permissions":[...]}. The array is empty when there is no token, and
     * otherwise lists the token's granted permissions.
     */
    static public String getPermissionList(){
    	JSONObject respJson = new JSONObject();
    	JSONArray jsonArray = new JSONArray();
    	
    	if(AccessToken.getCurrentAccessToken() != null){
    		for(String perm : AccessToken.getCurrentAccessToken().getPermissions()){
        		jsonArray.put(perm);
        	}
        	try {
        		respJson.put("permissions", jsonArray);
    		} catch (JSONException e1) {
    			e1.printStackTrace();
    		}
    		return respJson.toString();
    	}
    	
    	try {
    		respJson.put("permissions", jsonArray);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
    	

    	return respJson.toString();
    }
    
    /**
     * Expects Param1 as the graph path, Param2 as an index into HttpMethod's declaration order,
     * Param3 as a JSON object string of request parameters, and Param4 as a callback id. The id is
     * echoed back so the caller can match each response to its request.
     */
    static public void api(String paramsJson) {
    	Log.d(TAG, "api:"+paramsJson);
    	try {
    		final JSONObject cpInfo = new JSONObject(paramsJson);
    		ZenSocialSDKFacebook.mContext.runOnUiThread(new Runnable() {

    			@Override
    			public void run() {
    				
    				try {
    					String graphPath = cpInfo.getString("Param1");
    					int methodIndex = cpInfo.getInt("Param2");
    					// Param2 must be a valid index into HttpMethod.values().
    					HttpMethod httpMethod = HttpMethod.values()[methodIndex];
    					String params = cpInfo.getString("Param3");
    					final int callbackId = cpInfo.getInt("Param4");
    					Bundle requestParams = new Bundle();
    					// If Param3 does not parse, the error is only printed. The request is
    					// still sent, with whatever parameters were added before the failure,
    					// possibly none.
    					try{
    						JSONObject jo = new JSONObject(params);
    						Iterator<?> iterator = jo.keys();
    						while(iterator.hasNext()){
    							String key = iterator.next().toString();
    							requestParams.putString(key, jo.getString(key));
    						}
    					}
    					catch(JSONException e){
    						e.printStackTrace();
    					}
    					GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), graphPath,
    							requestParams, httpMethod,
    							new GraphRequest.Callback() {
    							@Override
    							public void onCompleted(final GraphResponse response) {
    								// The SDK callback is moved onto the GL thread before
    								// ZenFacebookCallback is invoked.
    								ZenSocialManager.getInstance().runOnGLThread(new Runnable(){
    									@Override
    									public void run() {
    										if(response.getError() == null){
    											ZenFacebookCallback.onGraphResult(0,response.getJSONObject().toString(),callbackId);
    										}
    										else{
    											// On failure, the status is the SDK error code
    											// rather than 1, and the message is quoted so it
    											// forms valid JSON.
    											ZenFacebookCallback.onGraphResult(response.getError().getErrorCode(),"{\"error_message\":" + JSONObject.quote(response.getError().getErrorMessage()) + "}",callbackId);
    										}
    										
    									}
    								});
    							}
    						});
    					request.executeAsync();
    				} catch (JSONException e1) {
    					// A missing Param key means no request is sent and no callback fires.
    					e1.printStackTrace();
    				}

    			}
    		});
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }
	
    static public void activateApp(){
    	AppEventsLogger.activateApp(ZenSocialSDKFacebook.mContext);
    }
	
    /**
     * Chooses the overload by the number of keys: three gives name, value and parameters; two
     * gives name and value, or name and parameters; one gives name only. Any other count logs
     * nothing.
     */
    static public void logEvent(String paramsJson){
    	JSONObject cpInfo; 
    	try {
			cpInfo = new JSONObject(paramsJson);
			int paramCount = cpInfo.length();
			// Because it counts keys, one extra unrelated key moves the input into a different
			// branch or out of all of them.
			if(3 == paramCount){
				try {
					String eventName = cpInfo.getString("Param1");
					Double valueToSum = cpInfo.getDouble("Param2");
					JSONObject params = cpInfo.getJSONObject("Param3");
					Iterator<?> iterator = params.keys();
					Bundle newParams = new Bundle();
					while(iterator.hasNext()){
						String key = iterator.next().toString();
						newParams.putString(key, params.getString(key));
					}
					AppEventsLogger.newLogger(ZenSocialSDKFacebook.mContext).logEvent(eventName,
                            valueToSum,
                            newParams);
		    	} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if(2 == paramCount){
				try {
					String eventName = cpInfo.getString("Param1");
					Double valueToSum = cpInfo.getDouble("Param2");
					AppEventsLogger.newLogger(ZenSocialSDKFacebook.mContext).logEvent(eventName,
                            valueToSum);
		    	} catch (JSONException e) {
		    		// second parameter is not a number, try it as a parameter object
		    		try {
						String eventName = cpInfo.getString("Param1");
						JSONObject params = cpInfo.getJSONObject("Param2");
						Iterator<?> iterator = params.keys();
						Bundle newParams = new Bundle();
						while(iterator.hasNext()){
							String key = iterator.next().toString();
							newParams.putString(key, params.getString(key));
						}
						AppEventsLogger.newLogger(ZenSocialSDKFacebook.mContext).logEvent(eventName,
                                newParams);
			    	} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
			else if(1 == paramCount){
				String eventName = cpInfo.getString("Param1");
				AppEventsLogger.newLogger(ZenSocialSDKFacebook.mContext).logEvent(eventName);
			}
    	} catch (JSONException e1) {
			e1.printStackTrace();
		}
    }
	
    /**
     * Param1 is the amount, Param2 a currency code and the optional Param3 a parameter object.
     * A code that is not recognised falls back to the default locale's currency.
     */
    static public void logPurchase(String paramsJson){
    	// Like logEvent, this branches on the key count; only two or three keys log a purchase.
    	JSONObject cpInfo; 
    	try {
			cpInfo = new JSONObject(paramsJson);
			int paramCount = cpInfo.length();
			if(3 == paramCount){
				try {
					Double purchaseAmount = cpInfo.getDouble("Param1");
					String currencyStr = cpInfo.getString("Param2");
					JSONObject params = cpInfo.getJSONObject("Param3");
					Iterator<?> iterator = params.keys();
					Bundle newParams = new Bundle();
					while(iterator.hasNext()){
						String key = iterator.next().toString();
						newParams.putString(key, params.getString(key));
					}
					Currency currency = null;
					try{
						currency = Currency.getInstance(currencyStr);
					}catch(IllegalArgumentException e){
						currency = Currency.getInstance(Locale.getDefault());
						e.printStackTrace();
					}
					// new BigDecimal(double) takes the exact binary value. An amount of 0.1
					// becomes 0.1000000000000000055511151231257827021181583404541015625.
					AppEventsLogger.newLogger(ZenSocialSDKFacebook.mContext).logPurchase(new BigDecimal(purchaseAmount), currency, newParams);
		    	} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if(2 == paramCount){
				try {
					Double purchaseAmount = cpInfo.getDouble("Param1");
					String currencyStr = cpInfo.getString("Param2");
					Currency currency = null;
					try{
						currency = Currency.getInstance(currencyStr);
					}catch(IllegalArgumentException e){
						currency = Currency.getInstance(Locale.getDefault());
					}
					AppEventsLogger.newLogger(ZenSocialSDKFacebook.mContext).logPurchase(new BigDecimal(purchaseAmount),
							currency);
		    	} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
    	} catch (JSONException e1) {
			e1.printStackTrace();
		}
    }
    
    /**
     * Builds {"permissions":[...],"accessToken":"..."} from the token handed to the login success
     * callback.
     */
    private static String getAccesstokenMessage(AccessToken accessToken){
    	JSONObject respJson = new JSONObject();
    	JSONArray jsonArray = new JSONArray();
    	for(String perm : accessToken.getPermissions()){
    		jsonArray.put(perm);
    	}
    	try {
    		respJson.put("permissions", jsonArray);
        	respJson.put("accessToken", accessToken.getToken());
        	
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
    	return respJson.toString();
    }
    
    
    /**
     * Example: an exception with the message "Network error" gives {"error_message":"Network
     * error"}. A null exception gives {"error_message":"login failed"} when that default is
     * passed.
     */
    private static String getErrorMessage(Exception exception, String errorDefaultMsg){
    	
    	String errMsg = errorDefaultMsg;
        if(exception != null){
        	errMsg = exception.getMessage();
        }

        return new StringBuffer()
        			.append("{\"error_message\":")
        			.append(JSONObject.quote(errMsg))
        			.append("}")
        			.toString();
    }
    
    /**
     * Needs title, link, description and imageUrl. If any is missing, the error is printed and no
     * dialog is shown.
     */
    static public void share(String paramsJson) {
        try {
            final JSONObject cpInfo = new JSONObject(paramsJson);
            LogD("share invoked " + cpInfo.toString());
            // When offline, this returns with no dialog and no result callback.
            if (!networkReachable()) {
                return;
            }
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	try{
	                	String title = cpInfo.getString("title");
	                	String link = cpInfo.getString("link");
	                	String description = cpInfo.getString("description");
	                	String imageUrl = cpInfo.getString("imageUrl");
                        
                        ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentTitle(title)
                        .setContentUrl(Uri.parse(link))
                        .setContentDescription(description)
                        .setImageUrl(Uri.parse(imageUrl))
                        .build();
                        // The outcome arrives through the post callback registered in init.
                        shareDialog.show(content);
	                }catch(JSONException e){
	                	e.printStackTrace();
	                }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    

    /**
     * Returns false when there is no active network or when the check throws, for example before
     * init has set mContext.
     */
    private static boolean networkReachable() {
        boolean bRet = false;
        try {
            ConnectivityManager conn = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conn.getActiveNetworkInfo();
            if (netInfo == null) {
                bRet = false;
            } else {
                bRet = netInfo.isAvailable();
            }
        } catch (Exception e) {
            LogE("Fail to check network status", e);
        }
        LogD("NetWork reachable : " + bRet);
        return bRet;
    }

	/**
	 * Maps each dialog name to the matching canShow check on the dialogs built in init.
	 * "apprequests" is always true; an unknown name, a missing key or bad JSON gives false.
	 */
	static public boolean canPresentDialogWithParams(String paramsJson){
    	try {
			JSONObject jo = new JSONObject(paramsJson);
			try {
				String dialog = jo.getString("dialog");
				if(dialog.equals("shareLink")) {
					return shareDialog.canShow(ShareLinkContent.class);
				}else if(dialog.equals("shareOpenGraph")) {
					return shareDialog.canShow(ShareOpenGraphContent.class);
				}else if(dialog.equals("sharePhoto")) {
					return shareDialog.canShow(SharePhotoContent.class);
				}else if(dialog.equals("apprequests")){
					return true;
				}
				else if(dialog.equals("messageLink")) {
					return messageDialog.canShow(ShareLinkContent.class);
				}else if(dialog.equals("messageOpenGraph")) {
					return messageDialog.canShow(ShareOpenGraphContent.class);
				}else if(dialog.equals("messagePhoto")) {
					return messageDialog.canShow(SharePhotoContent.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return false;
    }
    
    /**
     * Routes by suffix. Any name ending in "Link", "OpenGraph" or "Photo" reaches the matching
     * helper, which then picks the share dialog only on an exact "share..." name. So a name like
     * "fooLink" opens the message dialog.
     */
    static public void dialog(final String paramsJson) {
        try {
            final JSONObject cpInfo = new JSONObject(paramsJson);
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	try {
                		String dialog = cpInfo.getString("dialog");
                		if(dialog.endsWith("Link")) {
                			FBDialog(cpInfo, dialog);
                		}else if(dialog.endsWith("OpenGraph")) {
                			FBOpenGraphDialog(cpInfo, dialog);
                		}else if(dialog.endsWith("Photo")) {
                			FBPhotoDialog(cpInfo, dialog);
                		}else if(dialog.equals("apprequests")){
                			WebRequestDialog(cpInfo);
                		}
					} catch (JSONException e) {
						e.printStackTrace();
					}
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Accepts snake_case or camelCase keys and prefers snake_case when both are present. The
     * action type is also used as og:type of the object, which is stored under the preview
     * property name.
     */
    private static void FBOpenGraphDialog(JSONObject cpInfo, String dialog) throws JSONException {
    	String actionType;
    	if(cpInfo.has("action_type")){
    		actionType = cpInfo.getString("action_type");
    	}else{
    		actionType = cpInfo.getString("actionType");
    	}
    	String previewPropertyName;
    	if(cpInfo.has("preview_property_name")){
    		previewPropertyName = cpInfo.getString("preview_property_name");
    	}else{
    		previewPropertyName = cpInfo.getString("previewPropertyName");
    	}
    	String title = cpInfo.getString("title");
    	// "image" is required but not used in the story
    	cpInfo.getString("image");
    	String description = cpInfo.getString("description");
    	String url = cpInfo.getString("url");
    	
    	ShareOpenGraphObject properties = new ShareOpenGraphObject.Builder()
        .putString("og:type", actionType)
        .putString("og:title", title)
        .putString("og:description", description)
        .putString("og:url", url)
        .build();
    	
    	ShareOpenGraphAction storyAction = new ShareOpenGraphAction.Builder()
        .setActionType(actionType)
        .putObject(previewPropertyName, properties)
        .build();
    	
		ShareOpenGraphContent storyContent = new ShareOpenGraphContent.Builder()
		.setPreviewPropertyName(previewPropertyName)
		.setAction(storyAction)
		.build();
		
		// Only the exact name "shareOpenGraph" uses the share dialog; any other name that reaches
		// here goes to the message dialog.
		if(dialog.equals("shareOpenGraph")) {
			shareDialog.show(storyContent);
		}else {
			messageDialog.show(storyContent);
		}
	}
    
    /**
     * The value is treated as a local file path and decoded with BitmapFactory.decodeFile, which
     * returns null when the file cannot be decoded. "photo" is preferred over "imageUrl".
     */
    private static void FBPhotoDialog(JSONObject cpInfo, String dialog) throws JSONException {
		String photo = "";
		
		if(cpInfo.has("photo")){
			photo = cpInfo.getString("photo");
    	}else if(cpInfo.has("imageUrl")){
    		photo = cpInfo.getString("imageUrl");
    	}
		
		// An empty value, or neither key present, stops here with only a debug log and no result
		// callback.
		if("".equals(photo)){
			LogD("Must specify one photo");
			return;
		}
		Bitmap image = BitmapFactory.decodeFile(photo);
			
		SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(image).build();
		
		SharePhotoContent contents = new SharePhotoContent.Builder()
		.addPhoto(sharePhoto)
		.build();
		
		if(dialog.equals("sharePhoto")) {
			shareDialog.show(contents);
		}else {
			messageDialog.show(contents);
		}
	}
    
    /**
     * Does the same as dialog with "apprequests", without going through name routing.
     */
    static public void appRequest(String paramsJson){
    	try{
        	final JSONObject cpInfo = new JSONObject(paramsJson);
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	try {
    					WebRequestDialog(cpInfo);
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the app invite dialog on the UI thread. Its outcome comes back through the invite
     * callback registered in init.
     */
    static public void invite(String paramsJson){
    	try{
        	final JSONObject cpInfo = new JSONObject(paramsJson);
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	try {
    					inviteDialog(cpInfo);
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * message is required; without it, code 1 is reported and no dialog opens. to is a
     * comma-separated id list: "111,222" becomes two recipients. title and data are optional.
     */
    private static void WebRequestDialog(JSONObject cpInfo) throws JSONException {
    	String message = safeGetJsonString(cpInfo, "message");
    	if(message == null) {
    		ZenFacebookCallback.onShareResult(1, "{ \"error_message\" : \" need to add property 'message' \"}");

            return;
    	}
    	GameRequestContent.Builder builder = new GameRequestContent.Builder();
    	builder.setMessage(message);

        String to = safeGetJsonString(cpInfo, "to");
        if(to != null){
        	builder.setRecipients(Arrays.asList(to.split(",")));
        }
        
        String title = safeGetJsonString(cpInfo, "title");
        if(title != null){
        	builder.setTitle(title);
        }

        String data = safeGetJsonString(cpInfo, "data");
        if(data != null){
        	builder.setData(data);
        }

        GameRequestContent content = builder.build();
        requestDialog.show(content);
	}
    /**
     * Both link and picture are optional. A missing key simply leaves that builder field unset.
     */
    private static void inviteDialog(JSONObject cpInfo) throws JSONException {
    	AppInviteContent.Builder builder = new AppInviteContent.Builder();

        String link = safeGetJsonString(cpInfo, "link");
        if(link != null){
        	builder.setApplinkUrl(link);
        }
        
        String picture = safeGetJsonString(cpInfo, "picture");
        if(picture != null){
        	builder.setPreviewImageUrl(picture);
        }
        
        AppInviteContent content = builder.build();
        inviteDialog.show(content);
	}
    
    /**
     * Returns null for a missing key or any other exception, so callers can treat every field as
     * optional.
     */
    private static String safeGetJsonString(JSONObject jo, String key){
    	try{
    		return jo.getString(key);
    	}catch(Exception e){
    		return null;
    	}
    }
    
    /**
     * link is required; without it, code 1 is reported. caption becomes the content title, to is a
     * comma-separated list of people ids, and place and reference are optional.
     */
    private static void FBDialog(JSONObject cpInfo, String dialog) throws JSONException {
		ShareLinkContent.Builder builder = new ShareLinkContent.Builder();

        String link = safeGetJsonString(cpInfo, "link");
        if(link == null){
        	ZenFacebookCallback.onShareResult(1, "{ \"error_message\" : \" need to add property 'link' \"}");

            return;
        }
    	
    	builder.setContentUrl(Uri.parse(link));

        String caption = safeGetJsonString(cpInfo, "caption");
        if(caption != null){
        	builder.setContentTitle(caption);
        }

        String description = safeGetJsonString(cpInfo, "description");
        if(description != null){
        	builder.setContentDescription(description);
        }

        String pic = safeGetJsonString(cpInfo, "picture");
        if(pic != null){
        	builder.setImageUrl(Uri.parse(pic));
        }

        String to = safeGetJsonString(cpInfo, "to");
        if(to != null){
        	builder.setPeopleIds(Arrays.asList(to.split(",")));
        }

        String place = safeGetJsonString(cpInfo, "place");
        if(place != null){
        	builder.setPlaceId(place);
        }

        String ref = safeGetJsonString(cpInfo, "reference");
        if(ref != null){
        	builder.setRef(ref);
        }
        ShareLinkContent content = builder.build();
		
		if(dialog.equals("shareLink")) {
	        // The share path forces feed mode. The message path uses the message dialog's default.
	        shareDialog.show(content, ShareDialog.Mode.FEED);
		}else {
			messageDialog.show(content);
		}
	}
    
    /**
     * Returns a fixed string and does not query the SDK.
     */
    public static String getSDKVersion(){
    	return "4.8.2";
    }
    
    /**
     * The argument is ignored, so getSDKVersion is unaffected.
     */
    public static void setSDKVersion(String version){
    	
    }



}
