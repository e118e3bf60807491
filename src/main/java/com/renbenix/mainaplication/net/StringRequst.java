package com.renbenix.mainaplication.net;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * Volley request whose reply is handed on as text.
 */
public class StringRequst extends StringRequest {

    public StringRequst(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
