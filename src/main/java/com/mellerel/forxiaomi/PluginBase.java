/*
 * Puts uid and session into a new JSONObject. A null argument leaves that key out. The catch only
 * logs, because put with a constant key and a String value cannot fail.
 */
package com.mellerel.forxiaomi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the parameters that the platform server verifies a Xiaomi login with.
 */
public class PluginBase {
    public static JSONObject loginParam(String uid, String session) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("session", session);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
