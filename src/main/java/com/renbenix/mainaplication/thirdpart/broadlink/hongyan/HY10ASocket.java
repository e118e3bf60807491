/*
 * Drives a 10 A socket through the inherited request helper, using the sp_* refresh and control
 * messages. Refresh runs on the caller's thread, while switching runs on a new background thread
 * per call. Both update the inherited status flag, and the switching calls post a change event
 * when their thread finishes. changeStatus toggles from that cached flag.
 */
package com.renbenix.mainaplication.thirdpart.broadlink.hongyan;

import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDevice;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDeviceInfo;
import com.renbenix.mainaplication.util.BLRequestUtil;
import com.renbenix.mainaplication.util.RequestResult;

/**
 * 鸿雁的10A插座
 */
public class HY10ASocket extends BLDevice implements ISwitchDevice {


    public HY10ASocket(String id) {
        super(id);
    }

    public HY10ASocket(BLDeviceInfo deviceInfo, BLRequestUtil blNetwork) {
        super(deviceInfo, blNetwork, DeviceTypes.HONGYAN10A_SOCKET);
    }

    @Override
    public int init() {
        // Runs on the caller's thread. On code 0, status and lockStatus are set from
        // sp_refresh_res_t, each true only when the field equals 1. Any other code leaves both
        // unchanged and is returned.
        RequestResult requestResult = requestUtil.sendRefresh(info, "sp_refresh_req_t");
        if (requestResult.code == 0) {
            status = requestResult.out.get("response").getAsJsonObject().get("sp_refresh_res_t")
                    .getAsJsonObject().get("status").getAsInt() == 1;
            // The lock value lives under timeconf, sp_timeconf_t, info and sp_info_t.
            lockStatus = requestResult.out.get("response").getAsJsonObject().get("sp_refresh_res_t").getAsJsonObject()
                    .get("timeconf").getAsJsonObject().get("sp_timeconf_t").getAsJsonObject()
                    .get("info").getAsJsonObject().get("sp_info_t").getAsJsonObject().get("lock").getAsInt() == 1;
        }
        return requestResult.code;
    }

    @Override
    public void open() {
        // The request runs on its own thread, so open returns before status changes. The event is
        // posted from that thread whether or not the request succeeded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestResult result = requestUtil.controlSwitch(info, 1, "sp_control_req_t");
                if (result.code == 0) {
                    status = true;
                }
                CustomBusProvider.DeviceStatusChanged();
            }
        }).start();
    }

    @Override
    public void shutdown() {
        // Same as open, but sends 0 and clears status on success.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestResult result = requestUtil.controlSwitch(info, 0, "sp_control_req_t");
                if (result.code == 0) {
                    status = false;
                }
                CustomBusProvider.DeviceStatusChanged();
            }
        }).start();
    }

    @Override
    public boolean isOpened() {
        return status;
    }

    @Override
    public void changeStatus() {
        // The direction comes from the cached status, which a control request still running in the
        // background may not have updated yet.
        if (status) {
            shutdown();
        } else {
            open();
        }
    }
}
