/*
 * Finds local devices over UDP. firstInit registers a receive callback on a shared UdpClient and
 * sends a fixed probe to a host and port read from preferences, broadcast by default. Tick repeats
 * the probe. A reply whose bytes 2 and 3 are 0x12 and 0x88 carries a 32-byte id. Each new id
 * becomes a YaoKongBao that is registered with ThirdPartDeviceManager and stored in IpMacHash.
 * Tick also ages the stored devices and drops those whose tick() exceeds 10. Both the receive path
 * and the Tick path lock IpMacHash itself.
 */
package com.renbenix.mainaplication.thirdpart.finder;

import android.content.Context;

import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.net.NetDataTypeTransform;
import com.callator.sup.common.utl.net.UdpClient;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.YaoKongBao;
import com.renbenix.mainaplication.util.KeyList;

import java.net.DatagramPacket;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class YaokongBaoFinder extends AbstractFinder {

    /**
     * The probe payload is held as a hex string and converted to bytes on every send.
     */
    private final String find = "ffee11000011effe";
    /**
     * Keyed by the id decoded from each reply.
     */
    private final HashMap<String, YaoKongBao> IpMacHash = new HashMap<>();
    private final UdpClient.udpOngetData mGetData = new UdpClient.udpOngetData() {
        @Override
        public void ongetdata(DatagramPacket receivePacket) {
            // Only the received range of the packet buffer is copied, because the buffer can be
            // longer than the datagram.
            byte[] result = Arrays.copyOfRange(receivePacket.getData(), receivePacket.getOffset(),
                    receivePacket.getOffset() + receivePacket.getLength());
            // At least 4 bytes are needed to read the header bytes at indexes 2 and 3.
            if (result.length < 4) {
                return;
            }
            if (result[2] == 0x12) {
                // Java bytes are signed, so the literal 0x88 is the int 136 and can never equal a
                // byte. The cast turns it into -120 so the comparison can match.
                if (result[3] == (byte) 0x88) {//反馈的指令
                    // A valid reply needs 36 bytes: 4 header bytes plus the 32-byte id.
                    if (result.length < 4 + 32) {
                        return;
                    }
                    byte[] md5 = new byte[32];
                    System.arraycopy(result, 4, md5, 0, md5.length);
                    String id = NetDataTypeTransform.BytesToIntString(md5);
                    synchronized (IpMacHash) {
                    // An id already in the map is ignored, so repeated replies to the periodic
                    // probe create nothing new.
                    if (!IpMacHash.containsKey(id)) {
                        LogManager.e(id);
                        DeviceObjs obj = ThirdPartDeviceManager.getInstance().getDeviceInfo(id);
                        // The device's address is taken from the sender of the reply.
                        YaoKongBao yaokong = new YaoKongBao(id, receivePacket.getAddress().getHostAddress(), mBaseContext);
                        if (obj != null) {
                            yaokong.setRoom(obj.getRoom());
                        }
                        ThirdPartDeviceManager.getInstance().addFoundedLocalDevice(yaokong);
                        IpMacHash.put(id, yaokong);
                        // PreWork runs only after the device is registered with the manager and
                        // stored in the map.
                        yaokong.PreWork();

                    }
                    }
                } else if (result[3] == 0x44) {
                    // A reply with 0x44 in byte 3 is only logged. No device is created.
                    LogManager.e("passwd error");
                }
            }
        }
    };
    private final UdpClient mUdpClient;

    public YaokongBaoFinder(Context context) {
        super(context);
        // The client listens on the fixed port from KeyList. The preference port is used only as
        // the destination of the probe.
        mUdpClient = UdpClient.getInstance(KeyList.YAOKONGBAO_UDP_PORT, mBaseContext);
    }


    /**
     * 注册UDP回调并发送广播查询
     */
    @Override
    public boolean firstInit() {
        // The callback is registered before the probe is sent, so early replies reach mGetData.
        mUdpClient.addonGetData(mGetData);
        mUdpClient.send(NetDataTypeTransform.intStringToByte(find), MyApplication.mBaseContext.getPrefString("PKEY_YAOKONGBAO_UDP_HOST", "255.255.255.255"),
                MyApplication.mBaseContext.getPrefInteger("PKEY_YAOKONGBAO_UDP_PORT", KeyList.YAOKONGBAO_UDP_PORT));
        return super.firstInit();
    }

    @Override
    public void Tick() {
        mUdpClient.send(NetDataTypeTransform.intStringToByte(find), MyApplication.mBaseContext.getPrefString("PKEY_YAOKONGBAO_UDP_HOST", "255.255.255.255"),
                MyApplication.mBaseContext.getPrefInteger("PKEY_YAOKONGBAO_UDP_PORT", KeyList.YAOKONGBAO_UDP_PORT));
        synchronized (IpMacHash) {
            Collection<YaoKongBao> yaokongCollection = IpMacHash.values();
            Iterator<YaoKongBao> it = yaokongCollection.iterator();
            while (it.hasNext()) {
                YaoKongBao yk = it.next();
                // tick() is compared against 10. The iterator's remove is used so the map can
                // shrink during the loop without a ConcurrentModificationException.
                if (yk.tick() > 10) {
                    it.remove();
                    ThirdPartDeviceManager.getInstance(mBaseContext.getContext()).removeLocalDevice(yk.getMac());
                }
            }
        }
    }


    @Override
    public boolean TickCheck(String content, String remoteIp) {
        return false;
    }

    @Override
    public void stop() {
        LogManager.e("stopCurtain");
        LogManager.printStackTrace();
        // Once the callback is removed, replies no longer create devices. Clearing the map lets
        // the next firstInit discover every id again.
        mUdpClient.removeonGetData(mGetData);
        IpMacHash.clear();
    }
}
