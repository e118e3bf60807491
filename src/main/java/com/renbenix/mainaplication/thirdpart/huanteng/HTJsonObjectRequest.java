/*
 * A Volley JSON request that adds the service's authentication and versioning headers to every
 * call. getHeaders runs when Volley sends the request. It first asks HuantengUtils to refresh the
 * token if the stored expiry time has passed, then reads the token and the device UUID from
 * preferences. The constructors chain down to two base forms, one taking a string body and one
 * taking a JSONObject. Each one either passes the v2 flag on or defaults it to false.
 */
package com.renbenix.mainaplication.thirdpart.huanteng;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HTJsonObjectRequest extends JsonObjectRequest {
    private final String acceptv1 = "application/vnd.huantengsmart-v1+json";
    private final String acceptv2 = "application/vnd.huantengsmart-v2+json";

    /**
     * True selects the v2 Accept media type and false selects v1.
     */
    private boolean useV2accept;

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String,String> heads = new HashMap<>();

        long expiretime = MyApplication.mBaseContext.getPrefLong("PKEY_HUANTENG_TOKEN_AVALIBETIME");
        // The stored expiry is compared with System.currentTimeMillis, so it must be held in epoch
        // milliseconds.
        if(expiretime  < System.currentTimeMillis())
        {
            HuantengUtils.refresToken();
        }
        // The token is read after the refresh call, so it holds a new value only if refresToken
        // has stored one by the time it returns.
        String token = MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_TOKEN");
        heads.put("Authorization", "token " +token);

        if(!useV2accept) {
            heads.put("Accept", acceptv1);
        }
        else
        {
            heads.put("Accept", acceptv2);
        }

        heads.put("User-Agent", "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/44.0.2403.125 Safari/537.36");
        // The device UUID is read from preferences on every request, and it is read again for the
        // log line below.
        heads.put("device-uuid",MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_DEVICE_UUID"));

        LogManager.i(MyApplication.mBaseContext.getPrefString("PKEY_HUANTENG_DEVICE_UUID"));
        return heads ;

    }

    public HTJsonObjectRequest(int method, String url, String requestBody,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,boolean useAccept2) {
        super(method, url, requestBody, listener, errorListener);
        useV2accept = useAccept2;
    }

    public HTJsonObjectRequest(String url, JSONObject jsonRequest,
                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,boolean useAccept2) {
        super(url, jsonRequest, listener, errorListener);
        useV2accept = useAccept2;
    }

    public HTJsonObjectRequest(int method, String url, String requestBody,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        this(method,url,requestBody,listener,errorListener,false);
    }

    public HTJsonObjectRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A GET with no body. Through the chain it ends with an empty string body and the v1
        // Accept header.
        this(Method.GET, url, listener, errorListener);
    }

    public HTJsonObjectRequest(int method, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        this(method,url,"",listener,errorListener);
    }

    public HTJsonObjectRequest(int method, String url, JSONObject jsonRequest,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The JSON body is turned into a string here, so a null jsonRequest throws
        // NullPointerException before the request exists.
        this(method,url, jsonRequest.toString(),listener,errorListener);
    }

    public HTJsonObjectRequest(String url, JSONObject jsonRequest,
                               Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        this(url, jsonRequest, listener, errorListener,false);
    }

}
