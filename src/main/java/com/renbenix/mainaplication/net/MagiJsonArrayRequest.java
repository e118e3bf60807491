/*
 * Volley array request that takes its headers from MagiJsonObjectRequest.getMagiHeaders, so token
 * handling for both request kinds lives in one method.
 */
package com.renbenix.mainaplication.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.Map;

import org.json.JSONArray;

/**
 * JsonArrayRequest to the app's own server that carries the signed-in user's token (see
 * MagiJsonObjectRequest).
 */
public class MagiJsonArrayRequest extends JsonArrayRequest {

    /**
     * Volley sends this form as GET.
     */
    public MagiJsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    public MagiJsonArrayRequest(int method, String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Built again each time Volley asks, so the request uses the token that is in the
        // preferences when it is sent.
        return MagiJsonObjectRequest.getMagiHeaders();
    }
}
