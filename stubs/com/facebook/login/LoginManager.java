// Stand-in for the Facebook SDK (com.facebook.login.LoginManager): login starts an activity for a result; its answer
// comes back through CallbackManager.onActivityResult (RESULT_OK: a token for the local user with the asked
// permissions, RESULT_CANCELED: cancel, anything else: error).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Login starts an app activity for the login action instead of Facebook's login screen, and on
 * RESULT_OK makes a random 64-character token for a 16-digit user id kept in local preferences,
 * where the SDK gets both from Facebook's servers. As in the SDK, mixing read and publish
 * permissions in one call throws.
 */
public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.stand_in.LOGIN";
    public static final int REQUEST_CODE = 0xFB01;
    private static final SecureRandom random = new SecureRandom();
    private static LoginManager instance;
    private List<String> askedPermissions = new ArrayList<>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    AccessToken token = new AccessToken(randomText("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789", 64),
                            localUserId(), askedPermissions);
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("Login ended with result code " + resultCode));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) { logIn(activity, permissions, false); }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) { logIn(activity, permissions, true); }

    public void logOut() { AccessToken.setCurrentAccessToken(null); }

    /** As the SDK, a login refuses a permission of the other kind: publish ones start with "publish" or "manage". */
    private void logIn(Activity activity, Collection<String> permissions, boolean publish) {
        for (String permission : permissions) {
            boolean publishPermission = permission.startsWith("publish") || permission.startsWith("manage")
                    || permission.equals("ads_management") || permission.equals("create_event") || permission.equals("rsvp_event");
            if (publishPermission != publish) {
                throw new FacebookException("Cannot pass a " + (publish ? "read" : "publish") + " permission (" + permission
                        + ") to a request for " + (publish ? "publish" : "read") + " authorization");
            }
        }
        askedPermissions = new ArrayList<>(permissions);
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions))
                .putExtra("publish", publish);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** The local user's id, made once and kept in the app's preferences. */
    private static String localUserId() {
        SharedPreferences prefs = FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.stand_in", 0);
        String id = prefs.getString("user_id", null);
        if (id == null) {
            id = randomText("123456789", 1) + randomText("0123456789", 15);
            prefs.edit().putString("user_id", id).apply();
        }
        return id;
    }

    private static String randomText(String alphabet, int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }
}
