/*
 * Volley object request whose only change is its headers. Each constructor passes straight to
 * JsonObjectRequest, and getHeaders asks getMagiHeaders, which MagiJsonArrayRequest shares. The
 * headers are read from the preferences through MyApplication.mBaseContext, so that context must
 * be set before any request is sent.
 */
package com.renbenix.mainaplication.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renbenix.mainaplication.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JsonObjectRequest to the app's own server that carries the signed-in user's token.
 */
public class MagiJsonObjectRequest extends JsonObjectRequest {

    public MagiJsonObjectRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    public MagiJsonObjectRequest(int method, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * The body string is sent as given, without being checked as JSON.
     */
    public MagiJsonObjectRequest(int method, String url, String requestBody,
                                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    public MagiJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return getMagiHeaders();
    }

    /**
     * "Authorization: Bearer <PKEY_SELF_TOKEN>" (none when signed out). A token past
     * PKEY_SELF_TOKEN_AVALIB_TIME is renewed by signing in again; this request still goes with the
     * old one.
     */
    static Map<String, String> getMagiHeaders() {
        Map<String, String> heads = new HashMap<>();
        // Renewal starts only when the stored expiry time is already past and the user signed in
        // through the app's own login; an expired token with that flag off is sent unchanged.
        if (MyApplication.mBaseContext.getPrefLong("PKEY_SELF_TOKEN_AVALIB_TIME") < System.currentTimeMillis()
                && MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_SELF_LOGIN")) {
            User.refreshToken();
        }
        String token = MyApplication.mBaseContext.getPrefString("PKEY_SELF_TOKEN");
        // Only a null token leaves the header out; any other value goes after "Bearer ".
        if (token != null) {
            heads.put("Authorization", "Bearer " + token);
        }
        return heads;
    }
}
