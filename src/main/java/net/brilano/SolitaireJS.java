/*
 * Main activity that hosts the Cocos2d-x GL view and forwards its lifecycle to ZenSDK. A fresh
 * launch, or a restore in a new process, sets up FMOD audio, ZenSDK with payment, tracking and
 * social providers, and local notifications; a static flag skips this when the activity is
 * recreated in a process that already finished it. Launch data from notification extras goes to
 * ZNativeUtil on create and on each resume, and deep links go to ZenSDK and Adjust from onCreate
 * and onNewIntent. Most SDK calls sit in catch-Throwable blocks, so a failing component only logs.
 */
package net.brilano;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.zenjoy.libzensdkjs.JSZenSystemService;
import com.brilano.notification.LocalNotificationHelper;
import com.brilano.payment.ZenPaymentChannelConfigGooglePlay;
import com.brilano.paymentsmall.ZenPaymentChannelManagerConfig;
import com.brilano.social.ZenSocialSDKAdapter;
import com.brilano.social.facebook.ZenSocialSDKAdapterConfigFacebook;
import com.brilano.social.facebook.ZenSocialSDKFacebook;
import com.brilano.tracking.AdjustTrackingProvider;
import com.brilano.tracking.ITrackingProvider;
import com.brilano.zensdk.ZenGameListener;
import com.brilano.zensdk.ZenSDK;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.fmod.FMOD;

public class SolitaireJS extends Cocos2dxActivity implements ZenGameListener {
    private static final String TAG = "Solitaire JS";
    /**
     * Created when the class is initialised, so it posts to the Looper of whichever thread first
     * loads the class; runOnJavaThread and rateApp use it.
     */
    static Handler mHandler = new Handler();
    public static SolitaireJS app = null;

    /**
     * Static, so it outlives activity recreation but resets in a new process; it is set only at
     * the end of an initZenSDK call that threw nothing.
     */
    private static boolean isInitialized = false;
    /**
     * Set by the static block when loading the fmod native library throws, e.g. an
     * UnsatisfiedLinkError, which is an Error and is therefore caught as Throwable.
     */
    private static boolean loadFmodNativeLibFailed = false;
    private int mLastOrientation = 0;

    static {
        try {
            System.loadLibrary("fmod");
        } catch (Throwable ex) {
            loadFmodNativeLibFailed = true;
            ex.printStackTrace();
        }
    }

    /**
     * Builds a payment setup with one Google Play channel, marked selected, whose key and device
     * ID come from appConfig and ZenSDK; GameApplication.onCreate must already have set appConfig.
     */
    protected ZenPaymentChannelManagerConfig CreateZenPaymentChannelManagerConfig() {
        ZenPaymentChannelManagerConfig configPaymentSmall = new ZenPaymentChannelManagerConfig();

        configPaymentSmall.enable = true;
        configPaymentSmall.context = this;

        ZenPaymentChannelConfigGooglePlay configGooglePlay = new ZenPaymentChannelConfigGooglePlay();
        configGooglePlay.google_public_key = GameApplication.appConfig.androidPublicKey;
        configGooglePlay.device_id = ZenSDK.getAndroidId();
        configGooglePlay.selected = true;
        configPaymentSmall.AddChannelConfig(configGooglePlay);

        return configPaymentSmall;
    }

    /**
     * Returns null when the package lookup fails, when the application has no meta-data bundle
     * (the null metaData throws NullPointerException, caught here) or when the key is absent.
     */
    private String getManifestMetaDataString(String key) {
        String result = null;
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            result = aBundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return result;
    }

    /**
     * Yields null, and so no Adjust tracking, when the manifest AdjustAppToken is missing or empty
     * or the event map is null; any Throwable from building the provider also gives null.
     */
    private ITrackingProvider TryCreateAdjustTrackingProvider() {
        try {
            String adjustAppToken = getManifestMetaDataString("AdjustAppToken");
            if (adjustAppToken == null || adjustAppToken.length() == 0 || GameApplication.appConfig.adjustEventToken == null) {
                return null;
            }
            return new AdjustTrackingProvider(this, GameApplication.appConfig.adjustEventToken);
        } catch (Throwable ex) {
            if (ex != null) {
                ex.printStackTrace();
            }
        }

        return null;
    }

    private List<ITrackingProvider> CreateTrackingProviders() {
        List<ITrackingProvider> providers = new ArrayList<>();

        ITrackingProvider providerAdjust = TryCreateAdjustTrackingProvider();
        if (providerAdjust != null) {
            providers.add(providerAdjust);
        }

        return providers;
    }

    /**
     * The Facebook adapter is initialised with a default-constructed config and this activity
     * before it is added.
     */
    private List<ZenSocialSDKAdapter> CreateSocialAdapter() {
        List<ZenSocialSDKAdapter> adaptors = new ArrayList<ZenSocialSDKAdapter>();
        ZenSocialSDKAdapter facebookAdapter = new ZenSocialSDKFacebook();
        facebookAdapter.init(new ZenSocialSDKAdapterConfigFacebook(), this);
        adaptors.add(facebookAdapter);
        return adaptors;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(final Bundle b) {
        Log.e(TAG, "onCreate");
        super.onCreate(b);
        SolitaireJS.app = this;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        if (getGLSurfaceView() != null) {
            getGLSurfaceView().setMultipleTouchEnabled(false);
        }

        Log.d(TAG, String.format("b == null: %b, isInitialized:%b", (b == null), isInitialized));
        // b is null on a fresh launch. With saved state, init runs only if the flag is false: a
        // process killed in the background and then restored has a non-null b but a reset flag, so
        // it initialises, while recreation in the same process after a successful initZenSDK skips
        // it.
        if (b == null || !isInitialized) {
            initFMod();
            initZenSDK(b);
            initNotification();
        }

        recordIntentInfo();
    }

    protected void initFMod() {
        try {
            // When the native library failed to load, FMOD.init is not called and
            // ZNativeUtil.canUseFmod is cleared instead.
            if (!loadFmodNativeLibFailed) {
                FMOD.init(this);
            } else {
                ZNativeUtil.canUseFmod = false;
            }
        } catch (Throwable ex) {
            if ((ex != null) && (ex.getMessage() != null)) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    protected void initNotification() {
        try {
            LocalNotificationHelper.getInstance().init(this, GameApplication.appConfig.notificationIconId);
        } catch (Throwable ex) {
            if ((ex != null) && (ex.getMessage() != null)) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    /**
     * Steps run in order: ZenSDK.Initialize, then the payment, tracking and social providers and
     * rewarded video, then ZenSDK.onCreate. isInitialized is set last, so a throw at any step
     * leaves it false and the next guarded onCreate repeats every step, including those that
     * already ran.
     */
    protected void initZenSDK(final Bundle b) {
        try {
            ZenSDK.Initialize(this, this, this);

            //payment
            if (GameApplication.appConfig.supportPayment) {
                ZenSDK.AddPaymentChannelsFromConfig(CreateZenPaymentChannelManagerConfig());
            }
            ZenSDK.setFileProviderAuthority(getPackageName());

            ZenSDK.AddTrackingProviders(CreateTrackingProviders());

            //create social manager
            ZenSDK.AddSocialManagers(CreateSocialAdapter());

            //init reward video
            GameApplication.InitRewardedVideo(this);

            ZenSDK.onCreate(b);
            JSZenSystemService.init(this);

            Log.d(TAG,"run adjust deeplink from onCreate");
            Uri intentData = getIntent().getData();
            ZenSDK.handleAdjustDeeplinkUrlParameters(intentData);
            Adjust.appWillOpenUrl(intentData, getApplicationContext());

            isInitialized = true;
        } catch (Throwable ex) {
            if ((ex != null) && (ex.getMessage() != null)) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    /**
     * Sends ZNativeUtil a JSON object only when all four extras are present as Strings;
     * Bundle.getString returns null for an extra stored under another type, which leads to the
     * empty-string case. With no extras at all, setLaunchNotification is not called.
     */
    private void recordIntentInfo() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String tid = extras.getString("extra_tid");
                    String notificationTime = extras.getString("extra_notificationTime");
                    String launchTime = extras.getString("extra_launchTime");
                    String isLaunchFromThis = extras.getString("extra_isLaunchFromThis");
                    if (tid != null && notificationTime != null && launchTime != null && isLaunchFromThis != null) {
                        // Example: tid 7, notificationTime 100, launchTime 105 and
                        // isLaunchFromThis 1 give
                        // {"tid":"7","notificationTime":"100","launchTime":"105","isLaunchFromThis":"1"}.
                        String launchNotification = "{\"tid\":\"" + tid + "\",";
                        launchNotification += "\"notificationTime\":\"" + notificationTime + "\",";
                        launchNotification += "\"launchTime\":\"" + launchTime + "\",";
                        launchNotification += "\"isLaunchFromThis\":\"" + isLaunchFromThis + "\"}";
                        Log.d(TAG, launchNotification);
                        ZNativeUtil.setLaunchNotification(launchNotification);
                    } else {
                        ZNativeUtil.setLaunchNotification("");
                    }
                } else {
                    Log.e(TAG, "extras is null");
                }
            } else {
                Log.e(TAG, "intent is null");
            }
        } catch (Throwable ex) {
            if ((ex != null) && (ex.getMessage() != null)) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    @Override
    public void runOnJavaThread(Runnable r) {
        // Queues r on mHandler's thread, so it runs later rather than inside this call.
        mHandler.post(r);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

        // The arguments are red, green, blue, alpha, depth and stencil bits: an RGB565 surface
        // with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        Log.v(TAG, "activity on start");

        super.onStart();

        try {
            ZenSDK.onStart();
        } catch (Throwable ex) {
            if ((ex != null) && (ex.getMessage() != null)) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.v(TAG, "activity on stop");
        try {
            ZenSDK.onStop();
        } catch (Throwable ex) {
            if ((ex != null) && (ex.getMessage() != null)) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a notification tap delivered through onNewIntent, which updates
        // getIntent first, is reported as well.
        recordIntentInfo();
        LocalNotificationHelper.getInstance().cancelAll();

        try {
            Log.e(TAG, "Begin ZenSDK.onResume()");
            ZenSDK.onResume();

            Log.e(TAG, "End ZenSDK.onResume()");

            // ZenSDK.onResume has already taken the link off the intent (keeping host and path),
            // so a link reaches the game once, from onCreate or onNewIntent.
            handleOpenURL(getIntent());

        } catch (Throwable ex) {
            if ((ex != null) && (ex.getMessage() != null)) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            ZenSDK.onPause();
        } catch (Throwable ex) {
            if (ex != null) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data can be null, e.g. for a cancelled result; handleOpenURL checks for that, and it
        // runs before ZenSDK.onActivityResult.
        handleOpenURL(data);

        ZenSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void beforeProcessTerminate() {
        GameApplication.beforeProcessTerminate(this);
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG, "activity on destroy");
        try {
            super.onDestroy();

            ZenSDK.onDestory();
            FMOD.close();
        } catch (Throwable ex) {
            if (ex != null) {
                ex.printStackTrace();
            }
        }

        // Placed outside the try so it is reached even when super.onDestroy, ZenSDK or FMOD
        // throws.
        Cocos2dxHelper.terminateProcess();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            Log.e(TAG, "onNewIntent");
            super.onNewIntent(intent);
            // setIntent makes later getIntent calls, in onResume's recordIntentInfo and
            // handleOpenURL, see this intent rather than the launch one; Android calls onResume
            // after onNewIntent.
            setIntent(intent);

            ZenSDK.onNewIntent(intent);

            Log.d(TAG,"run adjust deeplink from onNewIntent");
            Uri intentData = intent.getData();
            ZenSDK.handleAdjustDeeplinkUrlParameters(intentData);
            Adjust.appWillOpenUrl(intentData, getApplicationContext());
        } catch (Throwable ex) {
            if (ex != null) {
                ex.printStackTrace();
            }
        }
    }

    public boolean handleOpenURL(Intent intent) {
        // True only for a non-null ACTION_VIEW intent whose URI ZenSDK accepts; any other action,
        // e.g. a launcher MAIN intent, returns false without calling ZenSDK.
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && ZenSDK.handleOpenURLUri(intent.getData()))
            return true;

        return false;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back behaviour of finishing the activity does not
        // run; ZenSDK alone decides.
        ZenSDK.onBackPressed();
    }

    public void rateApp() {
        // Posted to mHandler, so callers on any thread can use it; the target is the
        // platform-specific market link from appConfig.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GameApplication.appConfig.getMarketUrl()));
                    app.startActivity(intent);
                } catch (Throwable ex) {
                    Log.e(TAG, ex.getMessage());
                }
            }
        });
    }

}
