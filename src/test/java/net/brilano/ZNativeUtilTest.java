/*
 * Checks the device, app and network facts that ZNativeUtil and ZenSDK hand the game, and the
 * intents they start for mail, rating, updating and web pages. Each test uses the activity
 * GameHarness launched.
 */
package net.brilano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.adjust.sdk.Adjust;
import com.brilano.zensdk.ZenSDK;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;

import org.junit.Test;

public class ZNativeUtilTest extends GameHarness {
    /**
     * Drains the main looper first, so a start posted there is seen, then takes the next intent
     * the activity started.
     */
    private Intent nextStarted() {
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void deviceAndAppFactsAnswerTheGame() throws Exception {
        // The Android id is set first, since getUUID and GetAndroidId are expected to return it
        // unchanged and getDeviceId a fixed 32-character uppercase hex value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("a1b2c3d4e5f60718", ZNativeUtil.getUUID());
        assertEquals("a1b2c3d4e5f60718", ZNativeUtil.GetAndroidId());
        assertEquals("6D7E9146FDC6416658B5E148489E7172", ZenSDK.getDeviceId());
        assertEquals("5d41402abc4b2a76b9719d911017c592", ZenSDK.md5("hello"));
        // An empty input is expected to give an empty string, not the hex digest of zero bytes.
        assertEquals("", ZenSDK.md5(""));
        assertFalse(ZNativeUtil.isInterfaceLandscape());
        assertEquals(Locale.getDefault().getCountry(), ZNativeUtil.getCountryCode());
        assertEquals(Locale.getDefault().getLanguage(), ZNativeUtil.GetLanguage());
        assertEquals(android.os.Build.MODEL, ZNativeUtil.GetDeviceModel());
        assertEquals(android.os.Build.MODEL, ZNativeUtil.getDeviceCode());
        assertEquals("15", ZNativeUtil.GetOSVersion());
        assertEquals("com.peltavo.solitaire.classic.tripeaks3", ZNativeUtil.getAppPackageName());
        assertTrue(ZNativeUtil.getIP().matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
        assertTrue(ZNativeUtil.getTotalMemorySize() > 0);
        assertTrue(ZNativeUtil.isCanUseFmod());
        assertEquals(Adjust.getAdid(), ZNativeUtil.GetAdId());
        assertFalse(ZNativeUtil.GetAdId().isEmpty());
        assertEquals("23", ZenSDK.FetchPackageInfo().VersionCode);
        assertEquals("1.62.1", ZenSDK.FetchPackageInfo().VersionName);
        assertTrue(ZenSDK.isInSandBoxMode());
        // 50 density-independent pixels in pixels, cut by the int cast: at density 2.625 that is
        // 131.25, so 131.
        assertEquals((int) (50 * activity.getResources().getDisplayMetrics().density), ZenSDK.getBannerAdHeightInPixels());
        assertTrue(ZenSDK.checkPackageInstalled(activity.getPackageName()));
        assertFalse(ZenSDK.checkPackageInstalled("com.example.not.installed"));
    }

    @Test
    public void gaidIsTheAdvertisingIdOnceStartFetchedIt() throws Exception {
        String id = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        for (int i = 0; i < 100 && !id.equals(ZNativeUtil.getGaid()); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(id, ZNativeUtil.getGaid());
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        assertTrue(ZenSDK.isNetworkConnected());
        // With no active network info the same call is expected to turn false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(ZenSDK.isNetworkConnected());
    }

    @Test
    public void leavingTheGameStartsTheMatchingViews() {
        // Each started intent is taken right after its call, so every check matches the call that
        // made it.
        ZNativeUtil.sendEmail("help@example.com", "Stuck", "Level 12");
        Intent mail = nextStarted();
        assertEquals("mailto:help@example.com", mail.getDataString());
        assertEquals("Stuck(Android 23)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Level 12", mail.getStringExtra(Intent.EXTRA_TEXT));

        ZNativeUtil.rateApp();
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store link is expected to carry the app's own package name.
        assertEquals("market://details?id=com.peltavo.solitaire.classic.tripeaks3", rate.getDataString());

        ZNativeUtil.goUpdate("market://details?id=com.example.newer");
        assertEquals("market://details?id=com.example.newer", nextStarted().getDataString());

        ZenSDK.openUrl("https://example.com/help");
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/help", web.getDataString());
    }
}
