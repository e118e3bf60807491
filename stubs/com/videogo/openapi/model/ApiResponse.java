/*
 * Stand-in for the Ezviz (videogo) OpenAPI SDK's ApiResponse (vendor-only, not served by Maven Central).
 * Written from this project's callers only.
 */
package com.videogo.openapi.model;

import com.videogo.exception.BaseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses an OpenAPI reply {"result":{"code":"200","msg":...,"data":...}}: paserCode returns the
 * data (null when absent) and throws BaseException for any other code.
 */
public class ApiResponse {

    public Object paser(String resp) throws BaseException, JSONException {
        return paserCode(resp);
    }

    protected Object paserCode(String resp) throws BaseException, JSONException {
        JSONObject result = new JSONObject(resp).getJSONObject("result");
        int code = Integer.parseInt(result.getString("code"));
        if (code != 200) {
            throw new BaseException(result.optString("msg"), code);
        }
        return result.opt("data");
    }
}
