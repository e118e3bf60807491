/*
 * Controls a four-port device by sending fixed hex frames through BLRequestUtil2.sendUart instead
 * of the JSON control path. Each reply is a JSON string with a code field, plus a data field on
 * refresh. Two caches are kept: portStatus per port and isOpend for the whole device. init decodes
 * a bitmask from the refresh data into both caches. The per-port methods touch only one entry,
 * while open and shutdown set every port. When the serial refresh fails, init falls back to the
 * base refresh.
 */
package com.renbenix.mainaplication.thirdpart.broadlink.hongyan;

import com.google.gson.JsonParser;
import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.net.NetDataTypeTransform;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.inf.IMulitiISwitchDevice;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.DeviceTypes;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDevice;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDeviceInfo;
import com.renbenix.mainaplication.util.BLRequestUtil;
import com.renbenix.mainaplication.util.BLRequestUtil2;

public class HYXiaoU extends BLDevice implements IMulitiISwitchDevice {

    /**
     * Port count. portStatus[i] matches bit i of the status byte and the frames openPosition[i]
     * and closePosition[i].
     */
    private final int maxCount = 4;
    private final boolean[] portStatus = new boolean[maxCount];

    String commandhead = "5a5aa5a5";

    /**
     * Frames are sent verbatim; no frame is built at runtime.
     */
    String openall = "A5A55A5AD0C002000300000F0F";
    String closeall = "A5A55A5AC1C002000300000F00";

    String refresh = "A5A55A5AAEC001000000";
    /**
     * Indexed by port number, so entry order must stay aligned with portStatus and the bitmask
     * bits.
     */
    String[] openPosition = new String[]{
            "A5A55A5AB4C002000300000101",
            "A5A55A5AB6C002000300000202",
            "A5A55A5ABAC002000300000404",
            "A5A55A5AC2C002000300000808"
    };
    String[] closePosition = new String[]{
            "A5A55A5AB3C002000300000100",
            "A5A55A5AB4C002000300000200",
            "A5A55A5AB6C002000300000400",
            "A5A55A5ABAC002000300000800"
    };
    BLRequestUtil2 blRequestUtil2;

    public HYXiaoU(BLDeviceInfo deviceInfo, BLRequestUtil blNetwork) {
        super(deviceInfo, blNetwork, DeviceTypes.HONGYAN_XIAOYOU);
        // Registers the device with the shared BLRequestUtil2 instance before any sendUart call;
        // only this constructor does this.
        blRequestUtil2 = BLRequestUtil2.getInstanse(MyApplication.context);
        blRequestUtil2.addDevice(deviceInfo);
    }

    public HYXiaoU(String id) {
        super(id);
    }

    @Override
    public int init() {
        int err = 0;
        String result = blRequestUtil2.sendUart(info, refresh);
        LogManager.e(result);
        int retCode = checkResultCode(result);
        if (retCode == 0) {
            String arr = new JsonParser().parse(result).getAsJsonObject().get("data").getAsString();
            // The data string is turned into bytes, and byte 12 holds the port bitmask. Example: a
            // value of 5 (binary 0101) sets ports 0 and 2 on, ports 1 and 3 off, and the aggregate
            // flag true because at least one port is on.
            int statusValue = Integer.valueOf(NetDataTypeTransform.intStringToByte(arr)[12]);
            boolean currentstatus = false;
            for (int i = 0; i < maxCount; i++) {
                portStatus[i] = (statusValue >> i & 1) == 1;
                if (portStatus[i])
                    currentstatus = true;
            }
            // The change event fires only when the aggregate flag flips, not when just individual
            // ports change.
            if (currentstatus != isOpend) {
                isOpend = currentstatus;
                CustomBusProvider.DeviceStatusChanged();
            }
        } else {
            // On code -103 the device is registered again with BLRequestUtil2. In every failure
            // case the base refresh supplies the returned code.
            if (retCode == -103) {
                blRequestUtil2.addDevice(info);
            }
            err = super.init();
        }
        return err;
    }

    private boolean isOpend;

    /**
     * Reads the code field of the JSON reply and logs the whole reply when it is nonzero. A reply
     * that is not JSON, or that has no code field, throws from here.
     */
    private int checkResultCode(String result) {
        int code = new JsonParser().parse(result).getAsJsonObject().get("code").getAsInt();
        if (code != 0) {
            LogManager.e("fail |" + result);
        }
        return code;
    }

    @Override
    public void open(int position) {
        // Positions 4 and above are ignored without any request. On success only that port's flag
        // changes; isOpend is left as it was.
        if (position < maxCount) {
            String result = blRequestUtil2.sendUart(info, openPosition[position]);
            if (checkResultCode(result) == 0) {
                portStatus[position] = true;
                CustomBusProvider.DeviceStatusChanged();
            }
        }
    }

    @Override
    public void close(int position) {
        if (position < maxCount) {
            String result = blRequestUtil2.sendUart(info, closePosition[position]);
            if (checkResultCode(result) == 0) {
                portStatus[position] = false;
                CustomBusProvider.DeviceStatusChanged();
            }
        }
    }

    @Override
    public boolean getStatus(int position) {
        // Returns the cached flag from the last refresh or command, without any request.
        return portStatus[position];
    }

    @Override
    public int getMaxCount() {
        return 4;
    }

    @Override
    public void open() {
        // On success every port flag and the aggregate flag become true. A failure is logged
        // twice, once by checkResultCode and once here.
        String result = blRequestUtil2.sendUart(info, openall);
        if (checkResultCode(result) == 0) {
            isOpend = true;
            for (int i = 0; i < portStatus.length; i++) {
                portStatus[i] = true;
            }
            CustomBusProvider.DeviceStatusChanged();
        } else {
            LogManager.e("fail |" + result);
        }
    }

    @Override
    public void shutdown() {
        // Same as open with the close-all frame, clearing every flag on success.
        String result = blRequestUtil2.sendUart(info, closeall);
        if (checkResultCode(result) == 0) {
            isOpend = false;
            for (int i = 0; i < portStatus.length; i++) {
                portStatus[i] = false;
            }
            CustomBusProvider.DeviceStatusChanged();
        } else {
            LogManager.e("fail |" + result);
        }
    }

    @Override
    public boolean isOpened() {
        return isOpend;
    }

    @Override
    public void changeStatus() {
        // Toggles on the aggregate flag, so with some ports on it shuts everything down.
        if (isOpend) {
            shutdown();
        } else {
            open();
        }
    }
}
