/*
 * Stand-in for the BroadLink network SDK's NetworkAPI (vendor-only, not served by Maven Central).
 * The real SDK starts only with licences that BroadLink's licence server accepts; no licence server
 * can be had here, so SDKInit always refuses, and every other call answers as an SDK that was never
 * started. Replies are JSON texts with "code" (0 = done) and "msg", as the callers read them.
 */
package cn.com.broadlink.networkapi;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkAPI {
    static final int CODE_LICENCE_REFUSED = -1;
    static final int CODE_NOT_INITED = -2;

    public NetworkAPI(Context context) {
    }

    /** The licence check stays in force: it always refuses. */
    public String SDKInit(String json) {
        return reply(CODE_LICENCE_REFUSED, "licence refused");
    }

    public String deviceProbe(String json) {
        return reply(CODE_NOT_INITED, "sdk not inited");
    }

    public String devicePair(String json, int timeoutSeconds) {
        return reply(CODE_NOT_INITED, "sdk not inited");
    }

    public String dnaControl(String devJson, String cmdJson) {
        return reply(CODE_NOT_INITED, "sdk not inited");
    }

    public String deviceEasyConfig(String json) {
        return reply(CODE_NOT_INITED, "sdk not inited");
    }

    public String deviceEasyConfigCancel() {
        return reply(CODE_NOT_INITED, "sdk not inited");
    }

    static String reply(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("list", new JSONArray()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
