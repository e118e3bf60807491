/*
 * Controls a multi-outlet socket by outlet index. init reads a status array from a socket refresh
 * reply into cached per-outlet flags. open(int) and close(int) build a JSON control request with
 * org.json and send it through sendNormal. They then re-read the status array from the reply and
 * post a change event. The whole-device open, shutdown, isOpened and changeStatus all act on index
 * 4 of the cache.
 */
package com.renbenix.mainaplication.thirdpart.broadlink.hongyan;

import com.google.gson.JsonArray;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDevice;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDeviceInfo;
import com.renbenix.mainaplication.util.BLRequestUtil;
import com.renbenix.mainaplication.util.RequestResult;

import org.json.JSONException;
import org.json.JSONObject;

public class HYMulitySocket extends BLDevice implements IMulitiISwitchDevice {

    public HYMulitySocket(BLDeviceInfo deviceInfo, BLRequestUtil blNetwork) {
        super(deviceInfo, blNetwork, DeviceTypes.HONGYAN_MULITY_SOCKET);
    }

    public HYMulitySocket(String id) {
        super(id);
    }
    /**
     * Cached per-outlet flags with five entries. Replies overwrite entries in order from index 0
     * for as many values as the reply array holds, so entries past the reply's length keep their
     * earlier values.
     */
    private boolean[] mulitystatus = {false,false,false,false,false};
    @Override
    public int init() {
        RequestResult requestResult = requestUtil.sendRefresh(info, "socket_refresh_req_t");
        if (requestResult.code == 0) {
            // Example: a status array of [1,0,0,1,1] sets entries 0, 3 and 4 true and entries 1
            // and 2 false.
            JsonArray statusarray= requestResult.out.get("response").getAsJsonObject().get("socket_refresh_res_t")
                    .getAsJsonObject().get("status").getAsJsonArray();
            for (int i = 0; i<statusarray.size(); i++){
                mulitystatus[i] = statusarray.get(i).getAsInt() == 1;
            }
        }
        return requestResult.code;
    }

    @Override
    public void open(int position) {
        // Builds {"command":"control","socket_control_req_t":{"index":position,"status":1}}. A
        // JSONException is only printed, and whatever was built is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "control");
            JSONObject controlinfo = new JSONObject();
            controlinfo.put("index",position);
            controlinfo.put("status",1);
            jsonObject.put("socket_control_req_t",controlinfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestResult result = requestUtil.sendNormal(info,jsonObject.toString());
        if(result.code == 0){
            try {
                // The control reply is read with the same path as a refresh reply. Any parse
                // failure is logged, leaves the cached flags unchanged, and the change event is
                // still posted below.
                JsonArray statusarray= result.out.get("response").getAsJsonObject().get("socket_refresh_res_t")
                        .getAsJsonObject().get("status").getAsJsonArray();
                for (int i = 0; i<statusarray.size(); i++){
                    mulitystatus[i] = statusarray.get(i).getAsInt() == 1;
                }
            }catch (Exception e){
                LogManager.printStackTrace(e);
            }

        }
        CustomBusProvider.DeviceStatusChanged();
    }

    @Override
    public void close(int position) {
        // Same request as open(int) but with status 0.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "control");
            JSONObject controlinfo = new JSONObject();
            controlinfo.put("index",position);
            controlinfo.put("status",0);
            jsonObject.put("socket_control_req_t",controlinfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestResult result = requestUtil.sendNormal(info,jsonObject.toString());
        if(result.code == 0){
            try {
                JsonArray statusarray= result.out.get("response").getAsJsonObject().get("socket_refresh_res_t")
                        .getAsJsonObject().get("status").getAsJsonArray();
                for (int i = 0; i<statusarray.size(); i++){
                    mulitystatus[i] = statusarray.get(i).getAsInt() == 1;
                }
            }catch (Exception e){
                LogManager.printStackTrace(e);
            }

        }
        CustomBusProvider.DeviceStatusChanged();
    }

    @Override
    public boolean getStatus(int position) {
        return false;
    }


    @Override
    public int getMaxCount() {
        return 4;
    }

    @Override
    public void open() {
        // Whole-device operations target index 4, the same entry isOpened reads.
        open(4);
    }

    @Override
    public void shutdown() {
        close(4);
    }

    @Override
    public boolean isOpened() {
        return mulitystatus[4];
    }

    @Override
    public void changeStatus() {
        // Toggles from the cached index-4 flag without refreshing first.
        if (isOpened()) {
            shutdown();
        } else {
            open();
        }
    }
}
