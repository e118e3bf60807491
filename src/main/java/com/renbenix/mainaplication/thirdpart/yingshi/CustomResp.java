/*
 * Parses an API response by logging the raw response text and then returning what the inherited
 * paserCode gives for it.
 */
package com.renbenix.mainaplication.thirdpart.yingshi;

import com.callator.sup.common.utl.LogManager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.model.ApiResponse;

import org.json.JSONException;

public class CustomResp extends ApiResponse{
    @Override
    public Object paser(String resp) throws BaseException, JSONException {
        LogManager.e(resp);
        return paserCode(resp);
    }
}
