/*
 * Wraps a list of user ids and serializes it as a JSON object with a single userIds array.
 */
package com.tuya.smart.common.light;

import androidx.annotation.NonNull;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserIdsPayload {

    @NonNull
    public List<String> userIds;


    public UserIdsPayload(@NonNull List<String> userIds) {
        this.userIds = userIds;
    }

    @NonNull
    public final JSONObject toJsonObject() throws JSONException {
        JSONArray userIdArray = new JSONArray();
        // List order is preserved. For example, the ids a and b produce {"userIds":["a","b"]}.
        for (String userId : userIds) {
            userIdArray.put(userId);
        }
        JSONObject jsonObject = new JSONObject()
                .put("userIds", userIdArray);
        return jsonObject;
    }


    @NonNull
    public String toJsonString() throws JSONException {
        return toJsonObject().toString();
    }
}
