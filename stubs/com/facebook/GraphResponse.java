// Stand-in for the Facebook SDK (com.facebook.GraphResponse): a Graph answer, either a JSON object or an error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject json;
    private final FacebookRequestError error;

    GraphResponse(JSONObject json, FacebookRequestError error) {
        this.json = json;
        this.error = error;
    }

    public JSONObject getJSONObject() { return json; }

    public FacebookRequestError getError() { return error; }
}
