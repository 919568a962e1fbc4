/*
 * Holds a numeric code and body text and renders them as JSON prefixed with [NetResponse].
 */
package com.tuya.smart.common.light;

import org.json.JSONException;
import org.json.JSONObject;

public class NetResponse {

    public final int code;
    public final String body;

    public NetResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            // A null body removes the key, so the output then shows only the code.
            json.put("body", body);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return "[NetResponse] " + json.toString();
    }
}
