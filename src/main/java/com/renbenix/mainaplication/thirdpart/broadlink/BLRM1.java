/*
 * Controls an IR/RF remote unit through BLRequestUtil. sendIR forwards a stored code, and learnIR
 * puts the unit into learning, then polls for the captured code on a background thread. init only
 * checks the refresh reply code, and getTag2 returns the device info as JSON.
 */
package com.renbenix.mainaplication.thirdpart.broadlink;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.BLRequestUtil;
import com.renbenix.mainaplication.util.RequestResult;
import com.renbenix.mainaplication.util.dog.ResultCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class BLRM1 extends BLDevice implements IRDevices {

    private String temp;
    private BLRequestUtil mRequstUtil;

    public BLRM1(String mac) {
        super(mac);
    }

    public BLRM1(BLDeviceInfo info, BLRequestUtil network) {
        super(info, network, DeviceTypes.BROADLINKRM1);
        this.info = info;
        mRequstUtil = network;
    }

    @Override
    public int init() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "refresh");
            jsonObject.put("rm_refresh_req_t", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the code is used; the reply body is not read.
        RequestResult result = mRequstUtil.sendNormal(info, jsonObject.toString());
        if (result.code == 0) {
        }
        return result.code;
    }

    @Override
    public boolean sendIR(String value) {
        RequestResult result = mRequstUtil.sendRF(info, value);
        return result.code == 0;
    }

    /**
     * Returns true once learning has started. The learned code, or null after the timeout, reaches
     * onRfValue later from the polling thread, not on the caller's thread.
     */
    @Override
    public boolean learnIR(final ResultCallBack onRfValue, String commandName, Activity activity) {
        int code = mRequstUtil.learnRF(info).code;
        if (code == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();
                    // Polls every 3 seconds for up to 45 seconds, about 15 attempts, and each
                    // failed poll simply tries again.
                    while (System.currentTimeMillis() - startTime <= 45 * 1000) {
                        try {
                            Thread.sleep(3 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        RequestResult result = mRequstUtil.getRFcode(info);
                        if (result.code == 0) {
                            // The code sits at response.rm_code_res_t.data. The thread returns
                            // right after delivering it, so the null call below is skipped.
                            JsonObject object = result.out.get("response").getAsJsonObject().get("rm_code_res_t").getAsJsonObject();
                            String data = object.get("data").getAsString();
                            LogManager.e(data);
                            onRfValue.onResult(data);
                            return;
                        } else {
                            continue;
                        }
                    }
                    onRfValue.onResult(null);
                }
            }).start();
            return true;
        }
        return false;
    }

    @Override
    public void exitLearnIR() {

    }

    /**
     * Unlike the base version, this has no null check on info and no fallback to the parent's tag.
     */
    @Override
    public String getTag2() {
        Gson gson = new Gson();
        String infoJson = gson.toJson(info);
        return infoJson;
    }
}
