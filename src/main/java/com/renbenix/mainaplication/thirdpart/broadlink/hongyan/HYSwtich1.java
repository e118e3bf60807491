/*
 * Drives a single-key wall switch. Refresh is left entirely to the base class. open and shutdown
 * each send the sp_control_req_t value on a background thread, set the inherited status flag on
 * success and then post a change event. changeStatus toggles from that cached flag.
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
 * 鸿雁的单键墙壁开关
 */
public class HYSwtich1 extends BLDevice implements ISwitchDevice {

    public HYSwtich1(String id) {
        super(id);
    }

    public HYSwtich1(BLDeviceInfo deviceInfo, BLRequestUtil blNetwork) {
        super(deviceInfo, blNetwork, DeviceTypes.HONGYAN_1_WALLSWITCH);
    }

    @Override
    public int init() {
        // Delegates to the base refresh; this override parses no reply of its own.
        return super.init();
    }

    @Override
    public void open() {
        // Runs on a new thread, so open returns at once. The status event is posted after the
        // reply whether or not the code was 0.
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
        // Same as open with control value 0, clearing status on success.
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
        // Decides from cached status, which may lag while a background request is still running.
        if (status) {
            shutdown();
        } else {
            open();
        }
    }
}
