// Stand-in for the Facebook SDK (com.facebook.AccessToken): the local user's login, saved until logout.
package com.facebook;

import android.content.SharedPreferences;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken current;
    private final String token;
    private final String userId;
    private final Set<String> permissions;

    /**
     * This stub's token has no app ID, declined permissions or expiry dates, all of which the
     * SDK's constructor also takes, so it never expires.
     */
    public AccessToken(String token, String userId, Collection<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
    }

    public String getToken() { return token; }

    public String getUserId() { return userId; }

    public Set<String> getPermissions() { return permissions; }

    public static AccessToken getCurrentAccessToken() { return current; }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
        SharedPreferences.Editor editor = FacebookSdk.prefs().edit();
        if (accessToken == null) {
            editor.remove("token").remove("token_user").remove("permissions");
        } else {
            editor.putString("token", accessToken.token).putString("token_user", accessToken.userId)
                    .putStringSet("permissions", accessToken.permissions);
        }
        editor.apply();
    }

    static void load(SharedPreferences prefs) {
        String token = prefs.getString("token", null);
        current = token == null ? null : new AccessToken(token, prefs.getString("token_user", null),
                prefs.getStringSet("permissions", Collections.<String>emptySet()));
    }
}
