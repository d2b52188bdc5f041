/*
 * Bridges a native game layer and Android services through static state: Initialize stores the
 * context, activity and game listener that nearly every other method reads, so it has to run
 * first. Activity lifecycle calls fan out to the tracking, social, payment, rewarded-video and ad
 * managers, and each fan-out sits in one try block that only prints failures. Results for the
 * native side, such as account picker, share, domain lookup, rewarded video and deep link
 * parameters, are posted to the listener's GL thread and delivered through native methods. Other
 * methods register AdMob interstitial channels from JSON configs, drive an AppLovin rewarded
 * video, share text and images, and keep cross-promotion configs in shared preferences.
 */
package com.brilano.zensdk;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.adjust.sdk.Adjust;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.peltavo.newads.AdsManager;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.torreno.ad.ZenInitInterstitialAdsProtocol;
import com.torreno.adNew.AdNewManager;
import com.brilano.ad.ZenAdChannelAdMob;
import com.brilano.ad.ZenAdChannelAdmobNoFloor;
import com.brilano.ad.ZenAdChannelSlot;
import com.brilano.ad.ZenAdManager;
import com.brilano.crosspromotion.ZenCrossPromotionDownloadImageTask;
import com.brilano.crosspromotion.ZenCrossPromotionGameInfo;
import com.brilano.crosspromotion.ZenCrossPromotionMainGameView;
import com.brilano.crosspromotion.ZenCrossPromotionMoreGamesView;
import com.brilano.paymentsmall.ZenPaymentChannelManager;
import com.brilano.paymentsmall.ZenPaymentChannelManagerConfig;
import com.brilano.pn.ZenPnUser;
import com.brilano.rewardedvideo.ZenRewardedVideoManager;
import com.brilano.social.ZenSocialManager;
import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.tracking.ITrackingProvider;
import com.brilano.tracking.ZenTrackingManager;

import fr.tvbarthel.intentshare.IntentShare;
import fr.tvbarthel.intentshare.IntentShareListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so one context, activity and listener are shared by the whole process,
 * and a second Initialize replaces them for every caller.
 */
public class ZenSDK {
	/**
	 * Set by Initialize. While it is null, AsyncRunOnUiThread and AsyncRunOnGLThread log and drop
	 * their action, so every native callback routed through them is lost.
	 */
	private static ZenGameListener mListener;
    private static final String TAG = "ZenSDK";
    /**
     * Null until Initialize. The getters below return "" without it, but methods such as
     * FetchPackageInfo's siblings checkPackageInstalled and tryGetAdvertisingIdInfo use it
     * directly.
     */
    private static Context mContext = null;
    /**
     * Null until Initialize. Many methods use it without a check, including the share,
     * cross-promotion, ad channel and network helpers, so they depend on Initialize having run.
     */
    private static Activity mActivity = null;
    /**
     * Recomputed in Initialize from the manifest meta-data; isInSandBoxMode itself reads the
     * manifest again on each call rather than this field.
     */
    private static boolean mIsInSandBoxMode = false;
    /**
     * Guards initNewAd so AdNewManager.initAdConfigs runs at most once per process; nothing in
     * this class sets it back to false.
     */
    private static boolean _adInited = false;

    //AppLovin
    private static AppLovinIncentivizedInterstitial mAppLovinIncentivizedInterstitial;

    /**
     * Filled on the UI thread once the background lookup that onStart starts has finished, so
     * getGaid returns "" until then or if that lookup fails.
     */
    private static AdvertisingIdClient.Info mAdInfo;

    public static Activity getActivity(){
        return mActivity;
    }

    /**
     * Reads the secure-settings Android ID through the stored context and gives "" when Initialize
     * has not run.
     */
    public static String getAndroidId(){
        if( mContext != null ){
            return android.provider.Settings.Secure.getString(mContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        }
        return "";
    }

    public static String getAppPackageName(){
        if( mContext != null ){
            return mContext.getPackageName();
        }
        return "";
    }

    /**
     * Returns an empty string on every call and reads no account data.
     */
    public static String getAccounts(){
        return "";
    }
    
    public static String getGaid() {
    	if (mAdInfo == null) {
    		ZenLog.print(TAG, "getGaid failed, empty string will be returned.");
    		return "";
    	}
    	
    	String advertisingIdentifier = mAdInfo.getId();
    	ZenLog.print(TAG, "getGaid: " + advertisingIdentifier);
    	return advertisingIdentifier;
    }
    
    public static String getIp() {
    	if (mContext == null) {
    		return "";
    	}    	
    	WifiManager wifiManager =  (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
    	WifiInfo info = wifiManager.getConnectionInfo();
    	int ipAddress = info.getIpAddress();
    	String ip = Formatter.formatIpAddress(ipAddress);    	
    	return ip;
    }

    /**
     * Receives the account picker's result code and account name; onActivityResult calls it on the
     * GL thread.
     */
    private static native void OnAccountPickerResult( int resultCode, String accountName );
    
    /**
     * Reads the "GameEnvironment" meta-data on every call. Only the exact value "sandbox" gives
     * true; a missing value comes back as null, and "sandbox".equals(null) is false.
     */
    public static boolean isInSandBoxMode() {
        String environment = getManifestMetaDataString("GameEnvironment");
        ZenLog.print(TAG, "Game environment is: " + environment);

    	return "sandbox".equals(environment);
    }
    
    /**
     * Returns null when the package lookup fails, when mActivity or the meta-data bundle is null
     * (the NullPointerException is caught), or when the key is absent, so callers have to handle
     * null.
     */
    private static String getManifestMetaDataString(String key) {
	    try {
	        ApplicationInfo ai = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
	        Bundle bundle = ai.metaData;
	        return bundle.getString(key);
	    } catch (PackageManager.NameNotFoundException e) {
	        ZenLog.print(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
	    } catch (NullPointerException e) {
	        ZenLog.print(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
	    }
	    
	    return null;    	
    }
    
    /**
     * Stores the statics before calling isInSandBoxMode, because that call reads mActivity through
     * the manifest lookup. Always returns true.
     */
    public static boolean Initialize( Context context, Activity activity, ZenGameListener listener ) {
    	mContext = context;
    	mActivity = activity;
    	mListener = listener;

        mIsInSandBoxMode = isInSandBoxMode();

    	ZenSocialManager.getInstance().setGameListener(listener);
    	
    	ZenRewardedVideoManager.getInstance().initialize(activity);
    	
    	return true;
    }    
    
    /**
     * versionCode is turned into text by concatenation, so 42 becomes "42". The method returns
     * null when there is no context or the package cannot be found.
     */
    public static ZenPackageInfo FetchPackageInfo() {
    	if (mContext == null) {
    		ZenLog.print(TAG, "FetchPackageInfo needs mContext to be valid!");
    		return null;
    	}
    	
    	ZenPackageInfo zenPackageInfo = new ZenPackageInfo();
		PackageInfo pInfo;
		try {
			pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			zenPackageInfo.VersionCode = "" + pInfo.versionCode;
			zenPackageInfo.VersionName = pInfo.versionName;
			return zenPackageInfo;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
 		
		return null;
    }
    
    /**
     * Registers the providers in list order. A null list throws before any provider is registered.
     * Always returns true.
     */
    public static boolean AddTrackingProviders( List<ITrackingProvider>  trackingProviders ) {
    	for( ITrackingProvider trackingProvider: trackingProviders )
    		ZenTrackingManager.getInstance().RegisterTrackingProvider(trackingProvider);
    	
    	return true;
    }    

    public static boolean AddSocialManagers( List<ZenSocialSDKAdapter> socialSDKAdapters ) {
    	for( ZenSocialSDKAdapter socialSDKAdapter: socialSDKAdapters )
    		ZenSocialManager.getInstance().RegisterSocialManager(socialSDKAdapter);
    	
    	return true;
    }

    /**
     * Returns true whatever createChannelsFromConfig does with the config.
     */
    public static boolean AddPaymentChannelsFromConfig( ZenPaymentChannelManagerConfig zenPaymentChannelManagerConfig) {
    	ZenPaymentChannelManager.getInstance().createChannelsFromConfig( zenPaymentChannelManagerConfig);
    	
    	return true;
    }

	/**
	 * Hands the action to the listener's runOnJavaThread. Without a listener the action is logged
	 * and dropped, never run.
	 */
	public static void AsyncRunOnUiThread( final Runnable action ) {
		if (mListener == null) {
			ZenLog.print(TAG, "ZenSDK is not initialized correctly, no ZenGameListener exist!");
			return;
		}
		
		mListener.runOnJavaThread(action);
	}

	/**
	 * All native callbacks in this class go through here, so they run on the listener's GL thread,
	 * and they are silently lost if Initialize did not set a listener.
	 */
	public static void AsyncRunOnGLThread( final Runnable action ) {
		if (mListener == null) {
			ZenLog.print(TAG, "ZenSDK is not initialized correctly, no ZenGameListener exist!");
			return;
		}
		
		mListener.runOnGLThread(action);
	}
	
	/**
	 * Unlike the two methods above it needs no listener. It posts to the main looper, and the
	 * delay is in milliseconds, so 500 runs the action about half a second later.
	 */
	public static void AsyncRunOnUiThreadDelayed( final Runnable action, long delaymillis) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(action, delaymillis);
	}
	
	public static boolean canDoCreate(Context context){
		if( !AdsManager.canDoCreate(context) ){
			return false;
		}
		return true;
	}
	/**
	 * One try covers all four managers, so an exception from an earlier one skips the later ones
	 * and is only printed.
	 */
	public static void onCreate( Bundle b ){
		try{
	    	ZenTrackingManager.getInstance().onCreate(b);
	    	ZenSocialManager.getInstance().onCreate(b);
	    	ZenPaymentChannelManager.getInstance().onCreate(b);
	    	ZenRewardedVideoManager.getInstance().onCreate(b);
		}catch( Exception e ){
			if(e != null)
				e.printStackTrace();
		}
    }
    /**
     * Tears the managers down in a fixed order inside one try block, so an exception from one
     * leaves the rest undestroyed and is only printed.
     */
    public static void onDestory(){
    	try{
	    	ZenTrackingManager.getInstance().onDestroy();
	    	ZenSocialManager.getInstance().onDestroy();
	    	ZenPaymentChannelManager.getInstance().onDestory();
	    	ZenAdManager.getInstance().onDestroy();
	    	ZenRewardedVideoManager.getInstance().onDestory();
	    	
	    	AdNewManager.getInstance().onDestroy();
	    	AdsManager.onDestory();
	    	
    	}catch( Exception e ){
    		if(e != null)
    			e.printStackTrace();
    	}
    }
    /**
     * The managers are paused in order, and the first exception stops the rest.
     */
    public static void onPause(){
    	try{
	    	ZenTrackingManager.getInstance().onPause();
	    	ZenSocialManager.getInstance().onPause();
	    	ZenPaymentChannelManager.getInstance().onPause();
	    	ZenRewardedVideoManager.getInstance().onPause();
	    	ZenAdManager.getInstance().onPause();
	    	AdNewManager.getInstance().onPause();
	    	AdsManager.onPause();
	    	
    	}catch( Exception e ){
    		if(e != null)
    			e.printStackTrace();
    	}
    }
    /**
     * After resuming the managers, it consumes the activity intent's data as a deep link. A null
     * mActivity or intent throws into the catch after the managers have resumed.
     */
    public static void onResume(){
    	try{
    		ZenTrackingManager.getInstance().onResume();
    		ZenSocialManager.getInstance().onResume();
    		ZenPaymentChannelManager.getInstance().onResume();
    		ZenRewardedVideoManager.getInstance().onResume();
    		ZenAdManager.getInstance().onResume();
    		
    		AdNewManager.getInstance().onResume();
	    	AdsManager.onResume();
	    	
			Intent intent = mActivity.getIntent();
			Uri uri = intent.getData();
			if (uri != null) {
				SetDeepLinkURL(uri.getHost() + uri.getPath());
				// Clearing the data stops the same link from being stored again on the next
				// onResume.
				intent.setData(null);
			}
    	}catch( Exception e ){
    		if(e != null)
    			e.printStackTrace();
    	}
    }
    /**
     * Starts a fresh background advertising-ID lookup on every start, replacing mAdInfo when it
     * succeeds.
     */
    public static void onStart(){
    	try{
	    	ZenTrackingManager.getInstance().onStart();
	    	ZenSocialManager.getInstance().onStart();
	    	ZenPaymentChannelManager.getInstance().onStart();
            tryGetAdvertisingIdInfo();
            ZenAdManager.getInstance().onStart();

    	}catch( Exception e ){
    		if(e != null)
    			e.printStackTrace();
    	}
    }
    public static void onStop(){
    	try{
	    	ZenTrackingManager.getInstance().onStop();
	    	ZenSocialManager.getInstance().onStop();
	    	ZenPaymentChannelManager.getInstance().onStop();
	    	ZenAdManager.getInstance().onStop();
	    	
    	}catch( Exception e ){
    		if(e != null)
    			e.printStackTrace();
    	}
    }
    /**
     * Every request code goes to the payment, social and image picker managers in that order
     * before the account picker check, so their codes must differ from
     * REQUEST_CODE_ACCOUNT_PICKER.
     */
    public static void onActivityResult(int requestCode, final int resultCode, final Intent data) {
    	try{
    		ZenPaymentChannelManager.getInstance().onActivityResult(requestCode, resultCode, data);
	    	ZenSocialManager.getInstance().onActivityResult(requestCode, resultCode, data);
	    	ZenImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);

            if( requestCode ==  REQUEST_CODE_ACCOUNT_PICKER ) {
            	// A cancelled picker returns no data and answers an empty name.
            	final String accountName = data == null ? "" : data.getStringExtra( AccountManager.KEY_ACCOUNT_NAME );
            	// The native handler runs on the GL thread with the result code exactly as the
            	// activity received it.
            	AsyncRunOnGLThread(new Runnable(){
            		public void run(){
            			OnAccountPickerResult( resultCode, accountName );
            		}
            	});
            }      		

            
    	}catch( Exception e ){
    		if(e != null)
    			e.printStackTrace();
    	}
    }
                   
    /**
     * Only the ad manager sees the back press, and there is no try block here, so its exceptions
     * reach the caller.
     */
    public static void onBackPressed(){
    	ZenAdManager.getInstance().onBackPressed();
    }

    /**
     * setIntent comes first so that the onResume that follows reads this intent's deep link
     * instead of the old one.
     */
    public static void onNewIntent(Intent intent) {
    	try{
    		mActivity.setIntent(intent);
        	ZenSocialManager.getInstance().onNewIntent(intent);
        	ZenPaymentChannelManager.getInstance().onNewIntent(intent);

        	
    	}catch( Exception e ){
    		if(e != null)
    			e.printStackTrace();
    	}
    }

    /**
     * Returns without doing anything when the application ID or client key is null or empty.
     */
    public static void InitializePn(Application application, String applicationId, String clientKey){
        if(applicationId == null || applicationId.length() == 0 || clientKey == null || clientKey.length() == 0){
            return;
        }
        // Subclass registration and the local datastore come before Parse.initialize, as the Parse
        // SDK expects.
        ParseObject.registerSubclass(ZenPnUser.class);
        Parse.enableLocalDatastore(application);
        Parse.initialize(application, applicationId, clientKey);
        // saveEventually queues the installation save, so it can complete later when the network
        // is available.
        ParseInstallation.getCurrentInstallation().saveEventually();

    }

    /**
     * Replaces any previous interstitial object and starts preloading at once. The load listener
     * only logs, so success or failure is seen only through IsApplovinRewardedVideoReady.
     */
    public static void InitializeRewardedVideoSdk(Context context)
    {
    	ZenLog.print(TAG, "initializing the rewarded video sdk.");
    	mAppLovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial.create(context);
    	mAppLovinIncentivizedInterstitial.preload(new ApplovinRewardedVideoLoadImplementation());
    }

    public static boolean IsApplovinRewardedVideoReady() {
    	ZenLog.print(TAG, "IsApplovinRewardedVideoReady is called.");

    	if( mAppLovinIncentivizedInterstitial != null ) {
    		return mAppLovinIncentivizedInterstitial.isAdReadyToDisplay();
    	}
    	
    	return false;
    }

    /**
     * Does nothing and sends no native callback when the SDK object or activity is missing or no
     * ad is ready to display.
     */
    public static void ShowApplovinRewardedVideo() {
    	ZenLog.print(TAG, "ShowApplovinRewardedVideo is called.");    	
    	
    	if( mAppLovinIncentivizedInterstitial != null && mActivity != null ) {
	    	if( mAppLovinIncentivizedInterstitial.isAdReadyToDisplay() ) {
	    		// [0]: the video was watched to the end; [1]: AppLovin refused the reward.
	    		final boolean[] reward = { false, false };
	    		
				// Only the over-quota and rejected callbacks change state; verification success,
				// validation failure and decline leave the reward flags as they are.
				AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
					@Override
					public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
						
					}

					@Override
					public void userOverQuota(AppLovinAd appLovinAd, Map map) {
						reward[1] = true;
					}

					@Override
					public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
						reward[1] = true;
					}

					@Override
					public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
						
					}

					@Override
					public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
						
					}
			
				};

				AppLovinAdVideoPlaybackListener videoListener = new AppLovinAdVideoPlaybackListener() {	
					@Override
					public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
						// An ad closed at 60 percent gives fullyWatched false, so no reward is
						// paid.
						reward[0] = fullyWatched;
					}

					@Override
					public void videoPlaybackBegan(AppLovinAd ad) {
						// The begin callback is sent as soon as playback starts, before it is
						// known whether a reward will follow.
						ZenSDK.OnRewardedVideoBegin();
					}
				};

				AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
					
					@Override
					public void adHidden(AppLovinAd ad) {
						// Called when the ad closes. It preloads the next video first so another
						// one is ready, then reports the result.
						ZenLog.print(TAG, "applovin rewarded video is finished");
						mAppLovinIncentivizedInterstitial.preload(new ApplovinRewardedVideoLoadImplementation());
						// Only a video watched to the end whose reward was not refused earns it.
						if (reward[0] && !reward[1]) {
							ZenSDK.OnRewardedVideoFinished();
						}
						ZenSDK.OnRewardedVideoEnd();
					}
					
					@Override
					public void adDisplayed(AppLovinAd ad) {
						
					}
				};
	    		
	    		mAppLovinIncentivizedInterstitial.show(mActivity, rewardListener, videoListener, displayListener);
	    	}
    	}
    }

    /**
     * AdvertisingIdClient.getAdvertisingIdInfo blocks and may not run on the main thread, so it
     * runs on a new thread, and only the assignment to mAdInfo is posted back to the UI thread.
     */
    private static void tryGetAdvertisingIdInfo() {        
        final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
	                final AdvertisingIdClient.Info theAdInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
	                // With no activity there is no UI thread to post to, so the fetched info is
	                // discarded and mAdInfo keeps its old value.
	                if (mActivity == null || theAdInfo == null) {
	                	return;
	                }

	                mActivity.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							mAdInfo = theAdInfo;
						}	                	
	                });	                
				} catch (GooglePlayServicesNotAvailableException e) {
			    	e.printStackTrace();
			    } catch (GooglePlayServicesRepairableException e) {
			    	e.printStackTrace();
			    } catch (IOException e) {
			    	e.printStackTrace();
			    } catch(Exception e) {
			    	e.printStackTrace();
			    }
			}        	
        });
        
        thread.start();
    }
    
    /**
     * Used both for the first preload and for each reload after an ad closes, and it only logs.
     */
    private static class ApplovinRewardedVideoLoadImplementation implements AppLovinAdLoadListener {
 		 
		@Override
		public void adReceived(AppLovinAd ad) {
			ZenLog.print(TAG, "preloading the applovin rewarded video is done");
		}
 
		@Override
		public void failedToReceiveAd(int code) {
			ZenLog.print(TAG, "preloading the applovin rewarded video failed (error code: " + code + ")");
		}
	}

	/**
	 * Receives the deep link query parameters as the text of a JSON object.
	 */
	public native static void setUrlParameters(String urlParameters);

	/**
	 * Starts as "" and holds host plus path from the last intent data seen in onResume.
	 */
	private static String m_deepLinkURL = "";
    public static String GetDeepLinkURL() {
    	return m_deepLinkURL;
    }

    public static void SetDeepLinkURL(String url) {
    	m_deepLinkURL = url;
    }

    /**
     * interstitialCacheStrategy is applied here and again inside initAdInterstitialImpl. The
     * channel is registered with the AdMob weight only when that setup returns true, otherwise it
     * is discarded.
     */
    public static void initAdmob(String[] interstitialUnits, int interstitialCacheStrategy,
                                 String interstitialUnitsConfig,
                                 String defaultInterstitialUnit, String defaultInterstitialConfig,
                                 String[] videoAdUnits, String videoConfig, String cacheConfig)
    {
        ZenAdChannelAdMob firstAdmob = new ZenAdChannelAdMob();
        firstAdmob.setInterstitialAdCacheStrategy(interstitialCacheStrategy);

        if (initAdInterstitialImpl(firstAdmob, interstitialUnits, interstitialCacheStrategy,
                interstitialUnitsConfig, defaultInterstitialUnit, defaultInterstitialConfig,
                cacheConfig)) {
            ZenAdManager.getInstance().registerAdChannel(firstAdmob, ZenConstants.getAdchannelWeightAdmob(), false);
        }
    }

	/**
	 * The caller supplies the weight, and the channel is registered with no JSON config, using the
	 * current activity.
	 */
	public static void initAdmobNoFloor(String interstitialUnit, int weight)
    {
        ZenAdChannelAdmobNoFloor firstAdmob = new ZenAdChannelAdmobNoFloor(mActivity, interstitialUnit);

        ZenAdManager.getInstance().registerAdChannel(firstAdmob, weight, false);
    }

    public static void initAdChannelSlot(String zoneId, String appId)
    {
        ZenAdChannelSlot firstSlot = new ZenAdChannelSlot(mActivity, zoneId, appId);
        // Registered with the default channel weight and true as the last argument, where both
        // AdMob variants pass false.
        ZenAdManager.getInstance().registerAdChannel(firstSlot, ZenConstants.getAdchannelWeightDefault(), true);
    }

    public static native void openAppByRewardKey(String rewardKey);

    /**
     * AppLovin is initialized only when the manifest holds a non-empty "applovin.sdk.key"; the key
     * itself is not passed, only the activity.
     */
    public static void initAppLovin() {

                String sdkKey = getManifestMetaDataString("applovin.sdk.key");
        		if(sdkKey!=null&&!sdkKey.isEmpty()){
            		AppLovinSdk.initializeSdk(mActivity);
        		}
    }

    /**
     * Copies in 1024-byte chunks until read returns 0 or -1, so 2500 bytes are written as 1024,
     * 1024 and 452. Both streams are closed even on failure, and out is closed even if in.close
     * throws.
     */
    public static void copyFile(InputStream in, OutputStream out) throws Exception {
    	byte[] buffer = new byte[1024];
    	int read;
    	
    	try {
    		while((read = in.read(buffer)) > 0){
    			out.write(buffer, 0, read);
    		}
    	} finally {
    		try {
    			in.close();
    		} finally {
    			out.close();
    		}
    	}
    }
    
    /**
     * Gives the last path segment, so ".../images/photo.png" gives "photo.png".
     */
    private static String getFilename(Uri uri) {
    	return uri.getLastPathSegment();
    }
    
    /**
     * Copies either an asset (when copyFromAssetsDirectory is true) or the file at imageUri's path
     * into the public Pictures directory under imageUri's last segment name, then inserts that
     * file into MediaStore and returns the parsed resulting URI, or null when the copy fails.
     */
    private static Uri saveImageToExternalDirectory(Uri imageUri, String imageAssetsPath, boolean copyFromAssetsDirectory) throws Exception {
    	File newFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ZenSDK.getFilename(imageUri));
    	FileOutputStream out = null;
    	InputStream in = null;
    	try {
    		out = new FileOutputStream(newFile);
        	if (copyFromAssetsDirectory) {
               	in = mActivity.getAssets().openFd(imageAssetsPath).createInputStream();
        	} else {
        		File originFile = new File(imageUri.getPath());
        		in = new FileInputStream(originFile);
        	}
    		
        	copyFile(in, out);
        }
    	catch (Exception e ) {
    		// Failures while opening the streams happen before copyFile could close them, so they
    		// are closed here.
    		ZenUtils.close(in, out);
    		return null;
    	}
    	
    	return Uri.parse(MediaStore.Images.Media.insertImage(mContext.getContentResolver(), newFile.getAbsolutePath(), null, null));
    }

    /**
     * Empty until setFileProviderAuthority is called. While it stays empty, share answers failure
     * code 1 at once, and getShareableUri passes it to FileProvider.
     */
    private static String FILE_PROVIDER_AUTHORITY = "";
    public static void setFileProviderAuthority(String name) {
    	FILE_PROVIDER_AUTHORITY = name;
    }

    private static final String SHARED_DIRECTORY = "sharing";
    /**
     * Every asset share writes the same files/sharing/shared_img.png, so each share overwrites the
     * previous image.
     */
    private static final String SHARED_IMAGE_FILE = "shared_img.png";

    /**
     * Creates the sharing directory if needed, copies the asset into the fixed temp file and
     * returns a FileProvider content URI for it, or null when the directory or the copy fails.
     */
    private static Uri getShareableUri(Context context, String imageAssetsPath) {
    	File tempDir = new File(context.getFilesDir(), SHARED_DIRECTORY);
    	if (tempDir.isDirectory() || tempDir.mkdirs()) {
            final File tempFile = new File(tempDir, SHARED_IMAGE_FILE);
            InputStream in = null;
            try {
                in = mActivity.getAssets().openFd(imageAssetsPath).createInputStream();
                final OutputStream os = new FileOutputStream(tempFile);
                copyFile(in, os);
                return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, tempFile);
            } catch (Exception e) {
                ZenUtils.close(in);
                Log.e(TAG, "Fail to write bitmap inside the temp file.");
                return null;
            }
        } else {
            Log.e(TAG, "Fail to create temp file for bitmap sharing.");
            return null;
        }
    }
     
    /**
     * info must be a JSON object with all four keys "title", "content", "url" and "image". A
     * missing key throws into the catch, which only logs, so the native side then receives no
     * result.
     */
    public static void share(String info) {
    	if (FILE_PROVIDER_AUTHORITY.equals("")) {
			ZenSDK.AsyncRunOnGLThread(new Runnable() {
				public void run() {
					OnNativeShareResult(1, "FILE_PROVIDER_AUTHORITY not set");
				}
			});
    		return;
    	}

        try {
            JSONObject data = new JSONObject(info);	    		            	
            String title = data.getString("title");
            String content = data.getString("content");
            String url = data.getString("url");
            String image = data.getString("image");

            if (title.isEmpty()) {
            	title = "";
            }
            if (content.isEmpty()) {
            	content = "";
            }
            if (url.isEmpty()) {
            	url = "";
            }
            // The parts are joined with single spaces even when empty: title "Hi", content "Play"
            // and url "u" give "Hi Play u", and three empty parts give two spaces.
            String text = title + " " + content + " " + url;
            // Mail gets the title as subject and content plus url as body, and the two listed
            // Facebook packages are sent the text without the image.
            IntentShare intentShare = IntentShare.with(mContext)
            	.text(text)
            	.mailSubject(title)
            	.mailBody(content + " " + url)
            	.twitterBody(text)
            	.addExtraProvider(new IntentShare.ExtraProvider("com.facebook.katana")
            		.disableImage())
            	.addExtraProvider(new IntentShare.ExtraProvider("com.facebook.orca")
					.disableImage());
            if (!image.isEmpty()) {
            	if (image.contains(mActivity.getApplicationContext().getPackageName())) {
            		String[] imageParts = image.split("/");
            		intentShare.image(Uri.parse("content://" + mActivity.getApplicationContext().getPackageName() + "/" +
            				imageParts[imageParts.length - 1]));
            	} else {
            		intentShare.image(getShareableUri(mContext, image));
            	}
            }
            // Completion sends code 0 with the chosen component name and cancellation sends code 1
            // with "unknown", both on the GL thread.
            intentShare.listener(new IntentShareListener() {
					@Override
					public void onCompleted(final String componentName) {
						ZenSDK.AsyncRunOnGLThread(new Runnable() {
							public void run() {
								OnNativeShareResult(0, componentName);
							}
						});
					}
	
					@Override
					public void onCanceled() {
						ZenSDK.AsyncRunOnGLThread(new Runnable() {
							public void run() {
								OnNativeShareResult(1, "unknown");
							}
						});
					}
            	})
            .deliver();
		} catch (Exception e) {
			Log.e(TAG, "incorrect share info: " + e);
		}
    	
    }

    /**
     * Counts a network that is still connecting as connected, and returns false when there is no
     * active network.
     */
    public static boolean isNetworkConnected()
    {
        ConnectivityManager cm = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    public static void onOrientationChanged()
    {
        ZenAdManager.getInstance().onOrientationChanged();
    }

	/**
	 * strConfig must be a JSON array with exactly one object per slot in values, or nothing is
	 * written and false is returned. An object without key keeps its default: "[{\"d\":5},{}]"
	 * with key "d" and values {30,30} gives {5,30}. A non-object element throws into the outer
	 * catch and returns false after earlier slots were already written.
	 */
	private static boolean parseIntInterstitialUnitsConfigs(String strConfig, String key, int[] values) {
		try {
			JSONArray configs = new JSONArray(strConfig);
			if (configs.length() != values.length) {
    			ZenLog.print(TAG, "incorrect admob interstitial units configs, check it out, please");
    			return false;				
			}
    		for (int iConfig = 0; iConfig < configs.length(); iConfig++) {
    			JSONObject config = configs.getJSONObject(iConfig);
    			try {
    				values[iConfig] = config.getInt(key);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}
    		return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

    /**
     * value must have length 1. A missing key keeps the default and still returns true, and only
     * malformed JSON gives false.
     */
    private static boolean parseIntInterstitialUnitConfig(String strConfig, String key, int[] value) {
		if (value.length != 1) {
    		ZenLog.print(TAG, "we just need one value for the default ad interstitial unit.");
    		return false;
		}
		try {
			JSONObject config = new JSONObject(strConfig);
	    	try {
	    		value[0] = config.getInt(key);
	    	} catch (JSONException e) {
	    		e.printStackTrace();	    				
	    	}
	    	return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Both arrays must have length 1. Each key is read independently, so a config with only the
	 * round number still updates it and keeps the default interval.
	 */
	private static boolean parseAdCacheConfigs(String strConfig, int[] roundNum, int[] interval) {
        if (roundNum.length != 1) {
            ZenLog.print(TAG, "we just need one value for the config of the round number of the ad caching");
            return false;
        }

        if (interval.length != 1) {
            ZenLog.print(TAG, "we just need one value for the config of the interval of the ad caching");
            return false;
        }

        try {
            JSONObject config = new JSONObject(strConfig);

            try {
                roundNum[0] = config.getInt(ZenConstants.getKeyCacheRoundNum());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                interval[0] = config.getInt(ZenConstants.getKeyCacheInterval());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

	/**
	 * Every slot starts at the default and is then overridden from the config. The parse results
	 * are ignored, so a bad config just leaves the defaults.
	 */
	private static boolean initAdInterstitial(ZenInitInterstitialAdsProtocol interstitialAds,
			String[] interstitialUnits, String interstitialUnitsConfig) {
		// set delay
		int[] delays = new int[interstitialUnits.length];
		for (int iDelay = 0; iDelay < delays.length; iDelay++) {
			delays[iDelay] = ZenConstants.getDefaultValueDelayToNextCache();
		}
		ZenSDK.parseIntInterstitialUnitsConfigs(interstitialUnitsConfig, ZenConstants.getKeyDelayToNextCache(), delays);
		// set cache time
		int[] times = new int[interstitialUnits.length];
		for (int iCacheTimes = 0; iCacheTimes < times.length; iCacheTimes++) {
			times[iCacheTimes] = ZenConstants.getDefaultValueTryCacheTimes();
		}
		ZenSDK.parseIntInterstitialUnitsConfigs(interstitialUnitsConfig, ZenConstants.getKeyTryCacheTimes(), times);
		// insert the non-empty units, starting from the end of the array
		boolean result = false;
		int iSuccAdInt = 0;
		// Units are walked from last to first, and iSuccAdInt counts only non-empty ones:
		// {"A","","C"} inserts C at index 0 and A at index 1 and returns true, while all-empty
		// units return false.
		for (int iAdInt = interstitialUnits.length - 1; iAdInt >= 0; iAdInt--) {
			if (interstitialUnits[iAdInt].length() != 0) {
				interstitialAds.insertInterstitialController(mContext, interstitialUnits[iAdInt], delays[iAdInt], times[iAdInt], iSuccAdInt);
				iSuccAdInt++;
				result = true;
			}
		}
		return result;
	}

	/**
	 * An empty default unit returns false, which makes initAdmob skip registering the channel.
	 * Otherwise the unit is inserted at index 0.
	 */
	private static boolean initDefaultAdInterstitial(ZenInitInterstitialAdsProtocol interstitialAds,
			String defaultInterstitialUnit, String defaultInterstitialConfig) {
		// sanity check
		if (defaultInterstitialUnit.length() == 0) {
			return false;
		}
		// set delay
		int[] delay = new int[1];
		delay[0] = ZenConstants.getDefaultValueDelayToNextCache();
		ZenSDK.parseIntInterstitialUnitConfig(defaultInterstitialConfig, ZenConstants.getKeyDelayToNextCache(), delay);
		// set cache time
		int[] times = new int[1];
		times[0] = ZenConstants.getDefaultValueTryCacheTimes();
		ZenSDK.parseIntInterstitialUnitConfig(defaultInterstitialConfig, ZenConstants.getKeyTryCacheTimes(), times);
		//  initialize
		interstitialAds.insertInterstitialController(mContext, defaultInterstitialUnit, delay[0], times[0], 0);
		return true;
	}

	/**
	 * Always returns true; a bad cache config only leaves the default round number and interval.
	 */
	private static boolean setAdCacheConfigs(ZenInitInterstitialAdsProtocol interstitialAds, String cacheConfig) {
		int[] roundNum = new int[1];
		roundNum[0] = ZenConstants.getDefaultValueCacheRoundNum();
		int[] interval = new int[1];
		interval[0] = ZenConstants.getDefaultValueCacheInterval();

		ZenSDK.parseAdCacheConfigs(cacheConfig, roundNum, interval);
		interstitialAds.setInterstitialAdCacheConfigs(roundNum[0], interval[0]);

		return true;
	}

	/**
	 * A non-empty unit array is used on its own, and the default unit is considered only when the
	 * array is empty. Either path failing returns false before any cache config is applied.
	 */
	private static boolean initAdInterstitialImpl(ZenInitInterstitialAdsProtocol interstitialAds,
			String[] interstitialUnits, int interstitialCacheStrategy,
			String interstitialUnitsConfig, String defaultInterstitialUnit,
			String defaultInterstitialConfig, String cacheConfig) {
		// cache strategy
		interstitialAds.setInterstitialAdCacheStrategy(interstitialCacheStrategy);
		// ad interstitial in the first priority
		if (interstitialUnits.length != 0) {
			if (!ZenSDK.initAdInterstitial(interstitialAds, interstitialUnits, interstitialUnitsConfig)) {
				return false;
			}
		// default ad interstitial
		} else {
			if (!ZenSDK.initDefaultAdInterstitial(interstitialAds, defaultInterstitialUnit, defaultInterstitialConfig)) {
				return false;
			}
		}

        // ad cache
        if (!ZenSDK.setAdCacheConfigs(interstitialAds, cacheConfig)) {
            return false;
        }

        return true;
	}

     /**
      * Offers only Google-type accounts. The choice comes back through onActivityResult under
      * REQUEST_CODE_ACCOUNT_PICKER and is passed on to OnAccountPickerResult.
      */
     public static void tryAccountPicker() {
        mActivity.startActivityForResult(
                AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"},
                        false, null, null, null, null), REQUEST_CODE_ACCOUNT_PICKER);
    }

    private static final int REQUEST_CODE_ACCOUNT_PICKER = 23410002;
	/**
	 * The cross-promotion configs live under one key in their own private preferences file, so
	 * each write replaces the whole stored value.
	 */
	private static String CROSS_PROMOTION_SHARED_PREFERENCES_NAME = "CrossPromotion." + "sharedPreferences";
    private static String KEY_CROSS_PROMOTION_CONFIGS = "keyCrossPromotionConfigs";
    public static void downloadAllCrossPromotionImages(String[] urls) {
    	// Only constructs the task with the activity and URLs; this method calls nothing else on
    	// it.
    	new ZenCrossPromotionDownloadImageTask(mActivity, urls);
    }
    
    public static void showCrossPromotionMainGameDialog(boolean hasNewGame, ZenCrossPromotionGameInfo gameInfo,
    		String title, String message, String positiveText, String negativeText) {
    	new ZenCrossPromotionMainGameView(mActivity, hasNewGame, gameInfo, title, message, positiveText, negativeText);
    }
    
    public static void showCrossPromotionMoreGamesDialog(ZenCrossPromotionGameInfo[] gameInfos, 
    		String title, String noMoreGamesText, String loadingText, String loadFailedText, boolean hasCache) {
    	new ZenCrossPromotionMoreGamesView(mActivity, gameInfos, title, noMoreGamesText, loadingText, loadFailedText, hasCache);
    }
    
    /**
     * Returns null when no configs have been written yet.
     */
    public static String readCrossPromotionConfigs() {
    	SharedPreferences crossPromotionSharedPreferences = ZenSDK.mActivity.getSharedPreferences(
				ZenSDK.CROSS_PROMOTION_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		String configs = crossPromotionSharedPreferences.getString(ZenSDK.KEY_CROSS_PROMOTION_CONFIGS, null);
        return configs;
    }
    
    public static void writeCrossPromotionConfigs(String configs) {
    	SharedPreferences crossPromotionSharedPreferences = ZenSDK.mActivity.getSharedPreferences(
				ZenSDK.CROSS_PROMOTION_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = crossPromotionSharedPreferences.edit();
		editor.putString(ZenSDK.KEY_CROSS_PROMOTION_CONFIGS, configs);
		// commit writes synchronously on the calling thread, so the value is on disk when this
		// returns.
		editor.commit();
    }
    
    public static void tryShowImagePicker(String title) {
    	ZenImagePicker.getInstance().show(mActivity, title);
    }


	public static void tryShowFbNativeLoadingAd(String spaceName, String secondAdUnit, int nextAdCheckTime, boolean banner) {
		ZenAdManager.getInstance().createFbNativeLoadingAd(mActivity, spaceName, secondAdUnit, nextAdCheckTime, banner);
	}

	public static void initFbNativeAdManager(String[] fbNativeAdUnits) {
        if (mActivity == null)
        {
            return;
        }
	}

    public static void downloadRecommendImages(String[] urls)
    {
        // Runs ZenDownloadImageTask with all URLs in one execute call and passes null as its
        // second constructor argument.
        new ZenDownloadImageTask(mActivity, null).execute(urls);
    }

    /**
     * Pairs ids and urls by index up to the shorter array. With ids {1,2,3} and urls {a,b}, only
     * two pairs are checked, and if only a's file exists, 1 is appended to downloadedIds and b to
     * undownloadedUrls. Both lists are appended to, not cleared.
     */
    public static void getDownloadedRecommendImageIds(int[] ids, String[] urls, ArrayList<Integer> downloadedIds, ArrayList<String> undownloadedUrls)
    {
        int num = Math.min(ids.length, urls.length);

        for (int i = 0; i < num; i++) {
            String url = urls[i];
            // A download is found by the file named after the MD5 of its URL, so the same URL
            // always maps to the same path.
            String path = ZenUtils.getFilePath(mActivity, ZenUtils.getMd5(url));
            File tmpFile = new File(path);

            if (tmpFile.exists()) {
                downloadedIds.add(ids[i]);
            } else {
                undownloadedUrls.add(url);
            }
        }
    }

    /**
     * Failures, such as no app to handle the URL, are only printed.
     */
    public static void openUrl(String url)
    {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mActivity.startActivity(intent);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void setIsReadyFrom(String szFrom)
    {
        ZenAdManager.getInstance().setIsReadyFrom(szFrom);
    }

    public static int getBannerAdHeightInPixels()
    {
        DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
        // Converts the configured banner height from dp to pixels, so a height of 50 dp at density
        // 2.0 gives 100.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ZenConstants.getBannerAdHeight(), displayMetrics);
    }

    /**
     * The DNS lookup blocks, so it runs on a new thread, and the result goes to the GL thread.
     * Only UnknownHostException marks the host unavailable.
     */
    public static void checkIsDomainAvailable(final String host) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isAvailable = true;
                try {
                    InetAddress address = InetAddress.getByName(host);
                    String ip = address.getHostAddress();
                    ZenLog.print(TAG, "detect " + host + " is " + ip);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    ZenLog.print(TAG, "unkown host:" + host );
                    isAvailable = false;
                }
                final boolean finalIsAvailable = isAvailable;

                ZenSDK.AsyncRunOnGLThread(new Runnable(){
                    public void run(){
                        OnIsDomainAvailable(host, finalIsAvailable);
                    }
                });
            }
        });

        thread.start();
    }

    /**
     * Returns true exactly when the package manager finds the package. The second log line prints
     * 1 or 0 for found or not found.
     */
    public static boolean checkPackageInstalled(String packageName) {
        PackageInfo info = null;
        try {
            info = mContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ZenLog.print(TAG, "app was not found with packageName = " + packageName + "  " + 0);
        }
        ZenLog.print(TAG, "appId = " + packageName + "  " + (info == null ? 0 : 1));
        return (info != null);
    }

    /**
     * Returns the Adjust ad ID, or "" when Adjust returns null or throws.
     */
    public static String getAdId()
    {
        try {
            String ret = Adjust.getAdid();
            if (ret == null){
                ZenLog.print(TAG, "getAdIdError:null");
                return "";
            }
            return ret;
        } catch (Exception e){
            ZenLog.print(TAG, "getAdIdError:" + e.toString());
            return "";
        }
    }

    private static native void OnIsDomainAvailable(String host, boolean isAvailable);
    /**
     * returnCode 0 means the share completed and 1 means it failed or was cancelled, with message
     * holding the component name or the reason.
     */
    private static native void OnNativeShareResult( int returnCode, String message);

    public static void initNewRvAdManager(String config)
    {
        AdNewManager.getInstance().initAdRvManager(mActivity, config);
    }

    public static boolean isRewardVideoReady()
    {
        return AdNewManager.getInstance().isRvAdReady();
    }

    public static void showRewardVideo()
    {
        AdNewManager.getInstance().showRewardVideo();
    }

    public static void loadRewardVideo()
    {
        AdNewManager.getInstance().loadRvAdInAllChannels();
    }

    /**
     * Sent when AppLovin playback begins.
     */
    private static native void OnRewardedVideoBegin();
    /**
     * Sent only when the video was watched to the end and the reward was not refused.
     */
    private static native void OnRewardedVideoFinished();
    /**
     * Sent after every shown AppLovin ad closes, whether or not Finished came first.
     */
    private static native void OnRewardedVideoEnd();

    /**
     * Only the first call with any config reaches AdNewManager; later calls, even with a different
     * config, return at once.
     */
    public static void initNewAd(String config)
    {
        if (_adInited) {
            return;
        }
        AdNewManager.getInstance().initAdConfigs(mActivity, config);
        _adInited = true;
    }

    /**
     * Gives the lowercase hex MD5 of the string's default-charset bytes, 32 characters long, or ""
     * for null or empty input.
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // b & 0xff maps a signed byte to 0..255, so -1 gives "ff", and a single-digit
                // result such as "a" for 10 is padded to "0a".
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The uppercase MD5 of the Android ID; a null or empty ID gives "".
     */
    public static String getDeviceId() {
        String id = android.provider.Settings.Secure.getString(mActivity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        id = md5(id).toUpperCase();
        return id;
    }

    /**
     * Parses the query by hand instead of through Uri. Returns false for a null or empty URI or
     * one without a query part; otherwise returns true and posts the results to the GL thread,
     * even when no pair was parsed.
     */
    public static boolean handleAdjustDeeplinkUrlParameters(Uri uri){
        if(uri != null) {
            String url = uri.toString().trim();
            Log.d(TAG, "Origin Deeplink String: " + url);
            final JSONObject jsonObject = new JSONObject();
            if (url.length() <= 0)
                return false;

            // Only the text between the first and second "?" is read, so "a?b?c" yields "b", and a
            // "#" fragment stays inside the last value.
            String[] result = url.split("[?]");
            if (result.length <= 1 || result[1] == null)
                return false;

            String[] keyValueList = result[1].split("[&]");

            String valueRK = "";
            String key = "";
            String value = "";

            // A repeated key is overwritten by its later value in the JSON, and the last "rk"
            // wins.
            for(String item : keyValueList){
                // Only the first "=" splits, and a pair with an empty value is still skipped; key
                // and value are percent-decoded.
                String[] tmp = item.split("[=]", 2);
                if(tmp.length>1 && tmp[1].length()>0){
                    try {
                        key = Uri.decode(tmp[0]);
                        value = Uri.decode(tmp[1]);
                        if(key.compareTo("rk") == 0){
                            valueRK = value;
                        }
                        jsonObject.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            Log.d(TAG, "deep link url params: " + jsonObject.toString());
            Log.d(TAG, "deep link rk param: " + valueRK);
            final String rewardKey = valueRK;
            ZenSDK.AsyncRunOnGLThread(new Runnable(){
                public void run(){
                    Log.i("BaseMain", "runOnGLThread");
                    if(rewardKey != null && rewardKey.length() > 0) {
                        ZenSDK.openAppByRewardKey(rewardKey);
                    }
                    // A JSONObject's text is at least "{}", so setUrlParameters is called even
                    // when no parameters were found.
                    if(jsonObject.toString().length() > 0) {
                        ZenSDK.setUrlParameters(jsonObject.toString());
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Uses Uri's own query parsing, where getQueryParameter returns the first value of a repeated
     * key, both in the JSON and for "rk". Returns true for any non-null URI.
     */
    public static boolean handleOpenURLUri(Uri uri){
        if(uri != null){
            Set<String> keys = uri.getQueryParameterNames();
            final JSONObject jsonObject = new JSONObject();
            for(String key : keys){
                try {
                    jsonObject.put(key, uri.getQueryParameter(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            final String valueRK = uri.getQueryParameter("rk");
            Log.d(TAG, "deep link url params: " + jsonObject.toString());
            Log.d(TAG, "deep link rk praam: " + valueRK);
            ZenSDK.AsyncRunOnGLThread(new Runnable(){
                public void run(){
                    Log.i("BaseMain", "runOnGLThread");
                    // The reward key is passed on only when "rk" is present and non-empty, while
                    // the parameters object is always sent.
                    if(valueRK != null && valueRK.length() > 0) {
                        ZenSDK.openAppByRewardKey(valueRK);
                    }
                    if(jsonObject.toString().length() > 0) {
                        ZenSDK.setUrlParameters(jsonObject.toString());
                    }
                }
            });
            return true;
        }
        return false;
    }

}
