/*
 * Represents a two-key wall switch under the HONGYAN_2_WALLSWITCH device type; init defers to the
 * base refresh, and getMaxCount reports two positions.
 */
package com.renbenix.mainaplication.thirdpart.broadlink.hongyan;

import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDevice;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDeviceInfo;
import com.renbenix.mainaplication.util.BLRequestUtil;

public class HYSwtich2 extends BLDevice implements IMulitiISwitchDevice {

    public HYSwtich2(BLDeviceInfo deviceInfo, BLRequestUtil blNetwork) {
        super(deviceInfo, blNetwork, DeviceTypes.HONGYAN_2_WALLSWITCH);
    }

    public HYSwtich2(String id) {
        super(id);
    }

    @Override
    public int init() {
        // Refresh behaviour comes entirely from the base class.
        return super.init();
    }

    @Override
    public void open() {
        // do nothing now
    }

    @Override
    public void shutdown() {
        // do nothing now
    }

    @Override
    public boolean isOpened() {
        return false;
    }

    @Override
    public void changeStatus() {
        // do nothing now
    }

    @Override
    public void open(int position) {
        // do nothing now
    }

    @Override
    public void close(int position) {
        // do nothing now
    }

    @Override
    public boolean getStatus(int position) {
        return false;
    }

    @Override
    public int getMaxCount() {
        return 2;
    }
}
