/*
 * Stand-in for the Ezviz (videogo) OpenAPI SDK's AnalyzeMsgUtils (vendor-only, not served by Maven Central).
 * Written from this project's callers only.
 */
package com.videogo.alarm;

import android.content.Intent;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.req.GetCameraInfoList;
import com.videogo.openapi.bean.resp.CameraInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyzeMsgUtils {

    /**
     * Reads the push broadcast's NOTIFICATION_EXT; the camera is the account's camera with that
     * serial, or one known by its serial alone. Null when the extra is missing or not JSON.
     */
    public static AlarmLogInfoEx getAlarmLogInfoFromPushMsg(Intent intent) {
        String ext = intent.getStringExtra("NOTIFICATION_EXT");
        if (ext == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(ext);
            String serial = o.getString("serial");
            CameraInfo camera = null;
            EzvizAPI api = EzvizAPI.getInstance();
            if (api != null) {
                try {
                    GetCameraInfoList req = new GetCameraInfoList();
                    req.setPageSize(100);
                    for (CameraInfo c : api.getCameraInfoList(req)) {
                        if (c.getDeviceSerial().equalsIgnoreCase(serial)) {
                            camera = c;
                        }
                    }
                } catch (BaseException e) {
                    // not signed in: the serial alone is known
                }
            }
            if (camera == null) {
                camera = new CameraInfo(null, null, serial, serial, null, 1, 0);
            }
            return new AlarmLogInfoEx(o.getInt("type"), o.getString("time"), camera);
        } catch (JSONException e) {
            return null;
        }
    }
}
