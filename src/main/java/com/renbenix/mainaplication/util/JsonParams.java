package com.renbenix.mainaplication.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON bodies the app makes itself in the server's form.
 */
public class JsonParams {

    /**
     * An error in the form the server sends: {"result":false,"error":msg}.
     */
    public static String getErrorJson(String msg) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("result", false);
            jo.put("error", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }
}
