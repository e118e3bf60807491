/*
 * Controls a remote unit like BLRM1 but refreshes through sendRefresh, so init can read the
 * temperature and lock state from the reply. learnIR starts learning and polls for the code on a
 * background thread, then delivers the code or null through the callback. The three-argument
 * constructor lets other device types reuse this behaviour.
 */
package com.renbenix.mainaplication.thirdpart.broadlink;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.util.BLRequestUtil;
import com.renbenix.mainaplication.util.RequestResult;
import com.renbenix.mainaplication.util.dog.ResultCallBack;

public class BLRM2 extends BLDevice implements IRDevices {

    private String temp;
    private BLRequestUtil blNetwork;


    public BLRM2(String mac) {
        super(mac);
    }

    public BLRM2(BLDeviceInfo info, BLRequestUtil network) {
        this(info, network, DeviceTypes.BROADLINKRM2);
    }

    /**
     * info is set both by the parent and here, and blNetwork is the same object the parent stores
     * as requestUtil.
     */
    public BLRM2(BLDeviceInfo info, BLRequestUtil network, DeviceTypes deviceTypes) {
        super(info, network, deviceTypes);
        this.info = info;
        this.blNetwork = network;
    }

    @Override
    public int init() {
        RequestResult result = blNetwork.sendRefresh(info, "rm_refresh_req_t");
        if (result.code == 0) {
            // Temperature is kept as a string built from temp_integer, so 26 becomes "26".
            // lockStatus is true only when lock equals 1.
            temp = result.out.get("response").getAsJsonObject().get("rm_refresh_res_t").getAsJsonObject()
                    .get("status").getAsJsonObject().get("rm_status_t").getAsJsonObject()
                    .get("temp_integer").getAsInt() + "";
            int lock = result.out.get("response").getAsJsonObject().get("rm_refresh_res_t").getAsJsonObject().get("info")
                    .getAsJsonObject().get("rm_info_t").getAsJsonObject().get("lock").getAsInt();
            lockStatus = (lock == 1);
        }
        return result.code;
    }

    @Override
    public boolean sendIR(String value) {
        RequestResult result = blNetwork.sendRF(info, value);
        return result.code == 0;
    }

    /**
     * Returns true only if the learn request succeeded; the code arrives later on the polling
     * thread.
     */
    @Override
    public boolean learnIR(final ResultCallBack onRfValue, String commandName, Activity activity) {
        final RequestResult result = blNetwork.learnRF(info);
        if (result.code == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();

                    // Polls once a second for up to 45 seconds, about 45 attempts. If none
                    // succeeds, onRfValue is called with null.
                    while (System.currentTimeMillis() - startTime <= 45 * 1000) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        RequestResult result = blNetwork.getRFcode(info);
                        if (result.code == 0) {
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
}
