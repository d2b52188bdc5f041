// Stand-in for the Facebook SDK (com.facebook.GraphRequest): there is no Graph server here, so only "me" is answered
// (from the access token); any other path answers an error. Callbacks are posted to the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    /**
     * This stub drops the parameters and HTTP method, whereas the SDK sends them with the request.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public void executeAsync() {
        final GraphResponse response = execute();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onCompleted(response);
            }
        });
    }

    private GraphResponse execute() {
        String path = graphPath == null ? "" : graphPath.replaceFirst("^/+", "").split("\\?")[0];
        if (!path.equals("me")) {
            return new GraphResponse(null, new FacebookRequestError(-1, "No Graph server to answer '" + graphPath + "'"));
        }
        if (accessToken == null) {
            return new GraphResponse(null, new FacebookRequestError(2500, "An active access token must be used to query information about the current user."));
        }
        try {
            // Only the user ID comes back here, whereas the SDK's default fields for me also
            // include the name.
            return new GraphResponse(new JSONObject().put("id", accessToken.getUserId()), null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(-1, e.getMessage()));
        }
    }
}
