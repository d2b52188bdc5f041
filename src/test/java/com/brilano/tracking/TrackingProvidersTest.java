/*
 * Launches the game with an Adjust secret in the manifest and with Firebase, Nanigans and AdX
 * providers registered. It then checks what each tracking SDK recorded for launches, common,
 * purchase, level and social-login events, deferred deep links, and events addressed to Firebase
 * only. The ZenTrackingManager singleton holds the registered providers, so it is cleared before
 * each launch and after each test. AdX and Nanigans record on other threads, so await polls their
 * call lists. Adjust's list begins with its onCreate and onResume entries, which is why its slices
 * start at index 2.
 */
package com.brilano.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.AdX.tag.AdXConnect;
import com.adjust.sdk.Adjust;
import com.brilano.zensdk.ZenSDK;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nanigans.android.sdk.NanigansEventManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;

import nativeside.NativeCalls;
import net.brilano.GameApplication;
import net.brilano.GameHarness;
import net.brilano.SolitaireJS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class TrackingProvidersTest extends GameHarness {
    private static ZenTrackingManager tracking() {
        // Read through getInstance each time, because every launch clears the static instance.
        return ZenTrackingManager.getInstance();
    }

    /** Launches as a build with an Adjust secret whose activity also registers Firebase, Nanigans and AdX. */
    @Before
    @Override
    public void launchGame() {
        // SolitaireJS.onDestroy ends the process, so each launch starts with a fresh registry and fresh SDKs.
        ReflectionHelpers.setStaticField(ZenTrackingManager.class, "mInstance", null);
        // Clears each SDK's recorded calls, so the lists hold only this launch's calls.
        Adjust.resetForTests();
        FirebaseAnalytics.resetForTests();
        NanigansEventManager.resetForTests();
        AdXConnect.resetForTests();
        Application app = RuntimeEnvironment.getApplication();
        // Puts the secret into the manifest meta-data before the activity is created. Its first
        // comma-separated value shows up as secretId in Adjust's onCreate record.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("AdjustSecret", "9,1,2,3,4");
        // Empties the game-call log, so calls() holds only what this launch sends.
        NativeCalls.clear();
        controller = Robolectric.buildActivity(SolitaireJS.class, launchIntent());
        activity = controller.get();
        // The providers are added after the activity is built but before create, so they are
        // already in place when launch tracking runs.
        ZenSDK.AddTrackingProviders(Arrays.asList(new FirebaseTrackingProvider(app, "fa-app"),
                new NanigansTrackingProvider(app, 77, "fb-77", "u-7", true), new ADXTrackingProvider(app, activity, true)));
        controller.create().start().resume();
        idle();
    }

    @After
    @Override
    public void leaveGame() {
        super.leaveGame();
        // The providers registered here must not reach later tests' launches.
        ReflectionHelpers.setStaticField(ZenTrackingManager.class, "mInstance", null);
    }

    private static List<String> await(Supplier<List<String>> calls, int count) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, and then returns whatever is there.
        // Callers assert on the result, so a timeout shows up as a size or content mismatch.
        for (int i = 0; i < 500 && calls.get().size() < count; i++) Thread.sleep(10);
        return calls.get();
    }

    private static HashMap<String, String> map(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        // Reads keys and values two at a time. An odd count would throw when it reads the value
        // for the last key.
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        return map;
    }

    @Test
    public void launchStartsAdjustFromTheManifestAndEveryRegisteredProvider() {
        // One pause/resume cycle is added on top of the launch. Nanigans records three app
        // launches in total, and AdX connects only once.
        controller.pause().resume();
        assertEquals(Arrays.asList("onCreate appToken=placeholder-app-token environment=sandbox secretId=9",
                "onResume", "onPause", "onResume"), Adjust.getTrackedCalls());
        assertEquals(Arrays.asList("onApplicationCreate fbAppId=fb-77 nanAppId=77", "setUserId u-7", "setDebug true",
                "trackAppLaunch userId=u-7", "trackAppLaunch userId=u-7", "trackAppLaunch userId=u-7"),
                NanigansEventManager.getTrackedCalls());
        assertEquals(Collections.singletonList("connect debug=true mode=0"), AdXConnect.getTrackedCalls());
    }

    @Test
    public void commonEventGoesOutUnderItsMappedTokenAndUnmappedOnesAreDropped() throws Exception {
        tracking().onEventCommon("Login", map("param1", "p1", "param2", "p2", "day", "3"));
        // Login has an entry in the event table and goes to Adjust under its token. NotInTheTable
        // has no token and never reaches Adjust, though AdX still gets both events.
        tracking().onEventCommon("NotInTheTable", map("param1", "q1"));
        assertEquals(Arrays.asList("trackEvent token=npmc7m params={day=3, param1=p1, param2=p2}"),
                Adjust.getTrackedCalls().subList(2, Adjust.getTrackedCalls().size()));
        // Waits for three AdX entries: the connect and the two events.
        List<String> adx = await(AdXConnect::getTrackedCalls, 3);
        assertTrue(adx.contains("event Login data=p1 extra=p2"));
        // A missing param2 appears in the AdX record as extra=null.
        assertTrue(adx.contains("event NotInTheTable data=q1 extra=null"));
        // Firebase receives none of these common events.
        assertEquals(Collections.emptyList(), FirebaseAnalytics.getTrackedCalls());
    }

    @Test
    public void purchaseInItsCurrencyAndLevelRecordReachAdjustThroughTheShippedTableAndNanigans() throws Exception {
        tracking().onEventPurchase("gems_100", "txn-1", 2.5f, "EUR", "fb-1", "udid-1");
        // Waits for the purchase to reach Nanigans before the level records, which fixes its
        // position at index 5.
        await(NanigansEventManager::getTrackedCalls, 6);
        tracking().onEventLevelRecord("3", "fb-1", "udid-1");
        // Only level 3 has a token in the table and reaches Adjust. Both levels still reach
        // Nanigans.
        tracking().onEventLevelRecord("4", "fb-1", "udid-1");
        // Revenue is shown with two decimals, followed by the currency.
        assertEquals(Arrays.asList("trackEvent token=ucm23m params={currency_code=EUR, product_id=gems_100, "
                        + "social_user_id=fb-1, transaction_id=txn-1, udid=udid-1} revenue=2.50 EUR",
                "trackEvent token=xskd3a params={level_id=3, social_user_id=fb-1, udid=udid-1}"),
                Adjust.getTrackedCalls().subList(2, Adjust.getTrackedCalls().size()));
        List<String> nanigans = await(NanigansEventManager::getTrackedCalls, 8);
        // Nanigans gets the amount times 100, so 2.5 becomes 250.0, with quantity 1.
        assertEquals("trackPurchase amount=250.0 sku=gems_100 quantity=1.0", nanigans.get(5));
        assertTrue(nanigans.containsAll(Arrays.asList("trackNanigansEvent USER level3_achieved [udid-1]",
                "trackNanigansEvent USER level4_achieved [udid-1]")));
    }

    @Test
    public void socialLoginGoesOutUnderTheTokenThatTokenDatGives() throws Exception {
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        // A token.dat in the files dir supplies the social_login token. It is read into the app
        // config, so the game must be relaunched with a freshly created config.
        Files.write(new File(app.getFilesDir(), "token.dat").toPath(), "{\"social_login\":\"soc001\"}".getBytes());
        leaveGame();
        GameApplication.appConfig = app.createAppConfig(); // as a new process's GameApplication.onCreate does
        launchGame();
        tracking().onEventSocialLogin("fb-1", "udid-1");
        assertEquals(Collections.singletonList("trackEvent token=soc001 params={social_user_id=fb-1, udid=udid-1}"),
                Adjust.getTrackedCalls().subList(2, Adjust.getTrackedCalls().size()));
        assertEquals("trackNanigansEvent USER social_login [udid-1]", await(NanigansEventManager::getTrackedCalls, 6).get(5));
    }

    @Test
    public void deferredDeepLinkHandsItsParametersToTheGame() {
        // The game receives the reward key and the query parameters, and the link is also opened
        // as an ACTION_VIEW activity.
        assertTrue(Adjust.deliverDeferredDeeplinkForTest(Uri.parse("tripeaks://reward?rk=R42&src=ad")));
        idle();
        assertEquals(Arrays.asList("openAppByRewardKey(R42)", "setUrlParameters({\"rk\":\"R42\",\"src\":\"ad\"})"), calls());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
    }

    @Test
    public void firebaseLogsOnlyEventsAddressedToItWithThePlainValues() {
        // Mixes an int, a long beyond int range, a string, a boolean, a double, an empty object
        // and an empty array. Only the plain values are logged, the object and array are left out,
        // and the long keeps its full value.
        String data = "{\"level\":3,\"big\":12345678901,\"name\":\"x\",\"win\":true,\"score\":1.5,\"obj\":{},\"arr\":[]}";
        // This event is addressed to adjust, so Firebase logs nothing for it, and the malformed
        // JSON below logs nothing either.
        tracking().onEventCommonNew("adjust", "level_up", data);
        tracking().onEventCommonNew("firebase", "level_up", data);
        tracking().onEventCommonNew("firebase", "broken", "{\"level\":");
        assertEquals(Collections.singletonList("level_up {big=12345678901, level=3, name=x, score=1.5, win=true}"),
                FirebaseAnalytics.getTrackedCalls());
    }
}
