/*
 * Exercises the Facebook bridge. Each bridge call starts an activity for result, the test answers
 * it, and the outcome comes back to the game as a NativeOnActionResult, NativeOnShareResult or
 * NativeOnGraphResult entry in the harness call log. started() pops the next intent started for
 * result and checks its action. answer() feeds a result code back through the activity and then
 * idles. fb() and lastFb() filter the log down to those three callbacks. Each test begins logged
 * out and with AppEventsLogger's recorded events cleared, so login state and event lists start
 * empty.
 */
package com.brilano.social.facebook;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.brilano.GameHarness;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class ZenSocialSDKFacebookTest extends GameHarness {
    @Before
    public void startClean() {
        // Logging out first keeps a token left by an earlier test from making canAutoLogin or the
        // logged-in checks true.
        ZenSocialSDKFacebook.logout();
        AppEventsLogger.resetForTests();
    }

    /** The activity the SDK started for a result, checked to be the expected one. */
    private Intent started(String action) {
        // getNextStartedActivityForResult removes the intent from the shadow's queue, so each call
        // must match exactly one start, in the order the starts happened.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The suffix after the fixed prefix (LOGIN, SHARE, MESSAGE, GAME_REQUEST or APP_INVITE)
        // tells which screen the bridge asked for.
        assertEquals("com.facebook.stand_in." + action, intent.getAction());
        return intent;
    }

    /** The user answers the started activity; the result goes back through SolitaireJS.onActivityResult. */
    private void answer(Intent request, int resultCode) {
        // The request intent is passed back so that the shadow can match the result to the request
        // code it was started with.
        shadowOf(activity).receiveResult(request, resultCode, new Intent());
        idle();
    }

    /** What the game heard through ZenFacebookCallback since launch. */
    private static List<String> fb() {
        List<String> out = new ArrayList<>();
        // Keeps only the three Facebook callbacks and drops other game calls in the same log. The
        // pattern requires the opening parenthesis right after the name.
        for (String c : calls()) if (c.matches("NativeOn(Action|Share|Graph)Result\\(.*")) out.add(c);
        return out;
    }

    private static String lastFb() {
        List<String> all = fb();
        // Returns null rather than throwing when nothing has been reported yet.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private void login() {
        ZenSocialSDKFacebook.login();
        Intent request = started("LOGIN");
        // A plain login() must ask for read permissions only. The default of true makes a missing
        // extra fail this check.
        assertFalse(request.getBooleanExtra("publish", true));
        answer(request, RESULT_OK);
    }

    @Test
    public void loginGivesTokenAndUserIdAndLogoutForgetsThem() {
        assertFalse(ZenSocialSDKFacebook.canAutoLogin());
        login();
        String token = ZenSocialSDKFacebook.getAccessToken();
        // Code 0 means success, and the token in the callback must equal the one returned by
        // getAccessToken.
        assertEquals("NativeOnActionResult(0, {\"permissions\":[\"public_profile\"],\"accessToken\":\"" + token + "\"})", lastFb());
        assertEquals(AccessToken.getCurrentAccessToken().getUserId(), ZenSocialSDKFacebook.getUserID());
        assertTrue(ZenSocialSDKFacebook.isLogined() && ZenSocialSDKFacebook.canAutoLogin());
        assertEquals("{\"permissions\":[\"public_profile\"]}", ZenSocialSDKFacebook.getPermissionList());

        ZenSocialSDKFacebook.logout();
        assertFalse(ZenSocialSDKFacebook.isLoggedIn() || ZenSocialSDKFacebook.canAutoLogin());
        // After logout the token is an empty string, not null, and the permission list becomes an
        // empty array.
        assertEquals("", ZenSocialSDKFacebook.getAccessToken());
        assertEquals("{\"permissions\":[]}", ZenSocialSDKFacebook.getPermissionList());
    }

    @Test
    public void aPublishPermissionMakesAPublishLoginAndCancelReportsTwo() {
        // One publish permission in the comma list turns the whole login into a publish login.
        // Only the publish permission is passed in the extra; public_profile is not.
        ZenSocialSDKFacebook.login("public_profile,publish_actions");
        Intent request = started("LOGIN");
        assertTrue(request.getBooleanExtra("publish", false));
        assertEquals(Arrays.asList("publish_actions"), request.getStringArrayListExtra("permissions"));
        answer(request, RESULT_CANCELED);
        // Cancel is reported as code 2 and leaves the user logged out.
        assertEquals("NativeOnActionResult(2, {\"error_message\":\"User canceled\"})", lastFb());
        assertFalse(ZenSocialSDKFacebook.isLoggedIn());
    }

    @Test
    public void readPermissionsMakeAReadLoginAndAnErrorReportsOne() {
        ZenSocialSDKFacebook.login("public_profile,email");
        Intent request = started("LOGIN");
        assertFalse(request.getBooleanExtra("publish", true));
        // 5 is neither RESULT_OK nor RESULT_CANCELED, so it takes the error path. That is reported
        // as code 1, with the result code quoted in the message.
        answer(request, 5);
        assertEquals("NativeOnActionResult(1, {\"error_message\":\"Login ended with result code 5\"})", lastFb());
    }

    @Test
    public void apiAnswersMeWithTheUserIdAndOtherPathsWithAnError() throws Exception {
        login();
        // Param1 is the Graph path and Param3 holds the parameters. Param4 is echoed back as the
        // callback's last argument, which is 7 and 8 below.
        ZenSocialSDKFacebook.api("{\"Param1\":\"me\",\"Param2\":0,\"Param3\":{\"fields\":\"id\"},\"Param4\":7}");
        ZenSocialSDKFacebook.api("{\"Param1\":\"me/\\\"friends\\\"\",\"Param2\":1,\"Param3\":\"\",\"Param4\":8}");
        // Graph answers arrive only after the looper runs, so right after the two calls neither
        // result has been reported.
        assertFalse(lastFb().startsWith("NativeOnGraphResult"));
        idle();
        List<String> all = fb();
        // The "me" request is answered second to last with the logged-in user's id. The other path
        // gets code -1.
        assertEquals("NativeOnGraphResult(0, {\"id\":\"" + ZenSocialSDKFacebook.getUserID() + "\"}, 7)", all.get(all.size() - 2));
        String error = lastFb();
        assertTrue(error.startsWith("NativeOnGraphResult(-1, ") && error.endsWith(", 8)"));
        // substring(24, length - 4) strips the 24 characters of "NativeOnGraphResult(-1, " and the
        // 4 characters of ", 8)", leaving the JSON body.
        assertEquals("No Graph server to answer 'me/\"friends\"'",
                new JSONObject(error.substring(24, error.length() - 4)).getString("error_message"));
    }

    @Test
    public void logEventPicksItsFormByParamCountAndSecondParamType() {
        // The event's form depends on its params. One param logs only the name. A number in second
        // place adds valueToSum, and an object in second place adds params. Three params give
        // both, with numeric param values turned into strings, so 40 becomes "40".
        ZenSocialSDKFacebook.logEvent("{\"Param1\":\"opened\"}");
        ZenSocialSDKFacebook.logEvent("{\"Param1\":\"spent\",\"Param2\":5}");
        ZenSocialSDKFacebook.logEvent("{\"Param1\":\"won\",\"Param2\":{\"deck\":\"a\"}}");
        ZenSocialSDKFacebook.logEvent("{\"Param1\":\"won\",\"Param2\":2.5,\"Param3\":{\"moves\":40}}");
        // The four-param call logs nothing, which is why five calls produce four events.
        ZenSocialSDKFacebook.logEvent("{\"Param1\":\"x\",\"Param2\":1,\"Param3\":{},\"Param4\":1}");
        assertEquals("[{\"event\":\"opened\"}, {\"event\":\"spent\",\"valueToSum\":5}, "
                + "{\"event\":\"won\",\"params\":{\"deck\":\"a\"}}, "
                + "{\"event\":\"won\",\"valueToSum\":2.5,\"params\":{\"moves\":\"40\"}}]",
                AppEventsLogger.loggedEvents().toString());
    }

    @Test
    public void logPurchaseTakesTwoOrThreeParamsAndFallsBackToTheLocaleCurrency() throws Exception {
        Locale before = Locale.getDefault();
        // With the German locale the fallback currency is EUR, and that is what a code like "gems"
        // is replaced with. The finally block restores the locale for other tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            // Param1 is the amount and Param2 the currency. A valid code such as USD is kept as it
            // is.
            ZenSocialSDKFacebook.logPurchase("{\"Param1\":1.5,\"Param2\":\"USD\"}");
            ZenSocialSDKFacebook.logPurchase("{\"Param1\":2,\"Param2\":\"gems\"}");
            ZenSocialSDKFacebook.logPurchase("{\"Param1\":3,\"Param2\":\"gems\",\"Param3\":{\"item\":\"deck\"}}");
        } finally {
            Locale.setDefault(before);
        }
        List<JSONObject> events = AppEventsLogger.loggedEvents();
        assertEquals("[{\"event\":\"fb_mobile_purchase\",\"valueToSum\":1.5,\"params\":{\"fb_currency\":\"USD\"}}, "
                + "{\"event\":\"fb_mobile_purchase\",\"valueToSum\":2,\"params\":{\"fb_currency\":\"EUR\"}}]",
                events.subList(0, 2).toString());
        // The third event's params carry Param3's keys next to fb_currency, so both are read from
        // that object.
        JSONObject params = events.get(2).getJSONObject("params");
        assertEquals(3, events.get(2).getInt("valueToSum"));
        assertEquals("EUR deck", params.getString("fb_currency") + " " + params.getString("item"));
    }

    @Test
    public void activateAppAndResumeLogActivationAndFetchTheDeferredLink() {
        ZenSocialSDKFacebook.activateApp();
        // Only calls made after this point are compared, which skips those from launch and
        // activateApp.
        int before = calls().size();
        // The link is set before resume so that the fetch done on resume finds it.
        AppLinkData.setDeferredLinkForTest(Uri.parse("fbapp://install?rk=FB9&src=ad"));
        // Pause logs the deactivate event and resume logs a second activate, which gives the three
        // events expected below.
        controller.pause().resume();
        idle();
        assertEquals("[{\"event\":\"fb_mobile_activate_app\"}, {\"event\":\"fb_mobile_deactivate_app\"}, "
                + "{\"event\":\"fb_mobile_activate_app\"}]", AppEventsLogger.loggedEvents().toString());
        // The rk query value goes to openAppByRewardKey, and the whole query goes to
        // setUrlParameters as JSON.
        assertEquals(Arrays.asList("openAppByRewardKey(FB9)", "setUrlParameters({\"rk\":\"FB9\",\"src\":\"ad\"})"),
                calls().subList(before, calls().size()));
    }

    @Test
    public void shareShowsTheLinkOnlyWithANetwork() {
        ZenSocialSDKFacebook.share("{\"title\":\"t\",\"link\":\"https://l.example\",\"description\":\"d\",\"imageUrl\":\"https://i.example\"}");
        Intent request = started("SHARE");
        assertEquals("https://l.example", request.getStringExtra("link"));
        answer(request, RESULT_OK);
        assertEquals("NativeOnShareResult(0, {\"didComplete\":true})", lastFb());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, share must not start any activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        ZenSocialSDKFacebook.share("{\"title\":\"t\",\"link\":\"https://l.example\",\"description\":\"d\",\"imageUrl\":\"i\"}");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void dialogPicksTheDialogByKindAndName() {
        // shareLink with a "to" list opens the share dialog in FEED mode, while messageLink opens
        // the message dialog with no mode extra.
        ZenSocialSDKFacebook.dialog("{\"dialog\":\"shareLink\",\"link\":\"https://l.example\",\"to\":\"1,2\"}");
        assertEquals("FEED", started("SHARE").getStringExtra("mode"));
        ZenSocialSDKFacebook.dialog("{\"dialog\":\"messageLink\",\"link\":\"https://l.example\"}");
        Intent message = started("MESSAGE");
        assertNull(message.getStringExtra("mode"));
        ZenSocialSDKFacebook.dialog("{\"dialog\":\"shareOpenGraph\",\"action_type\":\"games.plays\",\"previewPropertyName\":\"game\","
                + "\"title\":\"t\",\"image\":\"i\",\"description\":\"d\",\"url\":\"https://u.example\"}");
        assertEquals("games.plays", started("SHARE").getBundleExtra("action").getString("action_type"));
        // A photo path that does not exist still yields a message dialog carrying a photos extra.
        ZenSocialSDKFacebook.dialog("{\"dialog\":\"messagePhoto\",\"imageUrl\":\"/nowhere.png\"}");
        assertTrue(started("MESSAGE").hasExtra("photos"));
        ZenSocialSDKFacebook.dialog("{\"dialog\":\"apprequests\",\"message\":\"m\"}");
        started("GAME_REQUEST");

        // message was popped earlier but is answered only now, after later dialogs were opened.
        // Results may arrive out of the order of the starts.
        answer(message, RESULT_CANCELED);
        // Dialog errors use this spaced JSON text, unlike login's compact form, so the strings
        // must match character for character.
        assertEquals("NativeOnShareResult(1, { \"error_message\" : \"User canceled\"})", lastFb());
        ZenSocialSDKFacebook.dialog("{\"dialog\":\"shareLink\"}");
        // A missing required property fails without opening any dialog, and the failure is
        // reported after idle.
        idle();
        assertEquals("NativeOnShareResult(1, { \"error_message\" : \" need to add property 'link' \"})", lastFb());
    }

    @Test
    public void appRequestSendsToTheRecipientsOrAsksForAMessage() {
        ZenSocialSDKFacebook.appRequest("{\"message\":\"play\",\"to\":\"11,22\",\"title\":\"t\",\"data\":\"d\"}");
        answer(started("GAME_REQUEST"), RESULT_OK);
        // The request id is matched as any 15 digits, and the recipients come back as an array
        // split from the comma list.
        assertTrue(lastFb(), lastFb().matches("NativeOnShareResult\\(0, \\{\"to\":\\[\"11\",\"22\"\\],\"request\":\"\\d{15}\"\\}\\)"));
        ZenSocialSDKFacebook.appRequest("{\"to\":\"11\"}");
        idle();
        assertEquals("NativeOnShareResult(1, { \"error_message\" : \" need to add property 'message' \"})", lastFb());
    }

    @Test
    public void inviteShowsTheAppLinkAndReportsTheAnswer() {
        ZenSocialSDKFacebook.invite("{\"link\":\"https://app.example\",\"picture\":\"https://p.example\"}");
        Intent request = started("APP_INVITE");
        assertEquals("https://app.example", request.getStringExtra("app_link_url"));
        answer(request, RESULT_OK);
        // A successful invite reports an empty payload.
        assertEquals("NativeOnShareResult(0, )", lastFb());
        // Empty params still open the invite dialog. Result code 3 is reported as error code 1,
        // with that code quoted in the message.
        ZenSocialSDKFacebook.invite("{}");
        answer(started("APP_INVITE"), 3);
        assertEquals("NativeOnShareResult(1, {\"error_message\":\"Dialog ended with result code 3\"})", lastFb());
    }

    @Test
    public void canPresentOnlyKnownDialogs() {
        assertTrue(ZenSocialSDKFacebook.canPresentDialogWithParams("{\"dialog\":\"sharePhoto\"}"));
        assertTrue(ZenSocialSDKFacebook.canPresentDialogWithParams("{\"dialog\":\"apprequests\"}"));
        // "feed" is not one of the dialog names the bridge accepts.
        assertFalse(ZenSocialSDKFacebook.canPresentDialogWithParams("{\"dialog\":\"feed\"}"));
        // A bare string that is not JSON gives false instead of throwing.
        assertFalse(ZenSocialSDKFacebook.canPresentDialogWithParams("shareLink"));
    }
}
