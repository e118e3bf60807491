/*
 * Finds Dog boards over UDP. firstInit() must run before Tick(), since it obtains the shared
 * client on the dog port and installs the receive handler that cuts each reply to text, checks it
 * as a two-field comma-separated line and records it. Tick() sends a probe, then ages out boards
 * not heard since the previous tick, using three maps: keys seen this tick, device objects, and
 * miss counters. stop() disconnects and forgets all boards.
 */
package com.renbenix.mainaplication.thirdpart.finder;

import android.content.Context;

import com.callator.sup.common.utl.net.UdpClient;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.Dog;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.KeyList;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.HashMap;

public class DogFinder extends AbstractFinder {
    /**
     * Keys heard since the last Tick; cleared at the end of every Tick.
     */
    private final HashMap<String, String> tempHash = new HashMap<String, String>();
    /**
     * Live device objects keyed by the first field of the reply.
     */
    private final HashMap<String, Dog> IpMacHash = new HashMap<String, Dog>();
    /**
     * Consecutive missed ticks per key; a key is dropped once its count exceeds 4.
     */
    private final HashMap<String, Integer> lostStepHash = new HashMap<String, Integer>();
    private Context context;
    private UdpClient udpClient;

    public DogFinder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public boolean firstInit() {
        udpClient = UdpClient.getInstance(KeyList.DOG_UDP_PORT,
                MyApplication.mBaseContext);
        udpClient.addonGetData(new UdpClient.udpOngetData() {

            @Override
            public void ongetdata(DatagramPacket receivePacket) {
                // Packets whose source is ::1 or KeyList.LOCAL_IP are ignored.
                if (!receivePacket.getAddress().getHostAddress()
                            .equals("::1")
                        && !receivePacket.getAddress().getHostAddress()
                            .equals(KeyList.LOCAL_IP)) {
                    String remoteIp = receivePacket.getAddress()
                            .getHostAddress();
                    // The zero-byte search starts at index 24 but the text starts at 0, so a zero
                    // in the first 24 bytes doesn't end it. The limit is the smallest of 768, the
                    // buffer size and offset plus length: a 40-byte reply with no zero gives bytes
                    // 0 to 39, one with a zero at index 30 gives bytes 0 to 29.
                    int i = 24;
                    byte[] data = receivePacket.getData();
                    int limit = Math.min(Math.min(768, data.length),
                            receivePacket.getOffset() + receivePacket.getLength());
                    for (; i < limit; i++) {
                        if (data[i] == 0)
                            break;
                    }
                    String st = new String(data, 0, Math.max(0, Math.min(i, limit)));
                    TickCheck(st, remoteIp);
                }
            }
        });
        return super.firstInit();
    }

    @Override
    public void Tick() {
        ArrayList<String> removeIps = new ArrayList<String>();
        udpClient.send("HF-A11ASSISTHREAD".getBytes(),
                MyApplication.mBaseContext.getPrefString("PKEY_DOG_UDP_HOST", "255.255.255.255"),
                MyApplication.mBaseContext.getPrefInteger("PKEY_DOG_UDP_PORT", KeyList.DOG_UDP_PORT));
        for (String ip : IpMacHash.keySet()) {
            if (!tempHash.containsKey(ip)) {// if this ip has not reciver info
                // let the lostStep Increment 1
                if (lostStepHash.containsKey(ip)) {
                    // increment 1
                    lostStepHash.put(
                            ip,
                            lostStepHash.get(ip) + 1);
                    // Counts go 1, 2, 3, 4, 5 over consecutive misses, so a board is dropped on
                    // its fifth missed tick in a row.
                    if (lostStepHash.get(ip) > 4) {
                        // remove it
                        removeIps.add(ip);
                    }
                } else {
                    lostStepHash.put(ip, 1);
                }

            } else {// if it find this ip,remove it's lost step
                lostStepHash.remove(ip);
            }
        }
        // Removal happens after the key loop so the map isn't changed while it is iterated; each
        // removed board is disconnected and, with a listener set, reported lost by MAC.
        for (String ip : removeIps) {
            Dog dog = IpMacHash
                    .get(ip);
            IpMacHash.remove(ip);
            dog.disConnect();
            if (onDeviceChanged != null) {
                onDeviceChanged.onDeviceLost(dog.getMac());
            }
        }
        removeIps.clear();
        // Clearing the seen set opens the next window: a reply must arrive between two Ticks to
        // count.
        tempHash.clear();
    }

    @Override
    public void stop() {
        for (Dog obj : IpMacHash.values()) {
            obj.disConnect();
        }
        lostStepHash.clear();
        tempHash.clear();
        IpMacHash.clear();
        // a set-up (TwoSetup) holds the same shared port for its whole exchange: it stays open meanwhile
        if (udpClient != null && !MyApplication.mBaseContext.getGlobalBoolean(KeyList.GKEY_BOOL_CONFIGING))
            udpClient.disConnect();
    }

    @Override
    public boolean TickCheck(String st, String remoteIp) {
        String[] infos = st.split(",");
        // Accepts only exactly two fields with a non-blank second: "a,b" is recorded and returns
        // true, while "a, " or "a,b,c" return false.
        if (infos.length == 2) {
            if (infos[1].trim().length() > 0) {
                // add to tempList
                checkReciverd(infos, remoteIp);

                return true;
            } else
                return false;
        } else {
            return false;
        }
    }

    /**
     * 检查小板的情况，如果没有就创建一个
     */
    private void checkReciverd(String[] infos, String remoteIp) {
        tempHash.put(infos[0], infos[0]);
        // A first sighting creates the Dog, gives it the stored room for its MAC, and announces
        // it; later replies only mark the key as seen.
        if (!IpMacHash.containsKey(infos[0])) {// ip not save to ours list ,add it
            Dog deviceObj = new Dog(infos[1], infos[0], context);
            IpMacHash.put(
                    infos[0],
                    deviceObj);
            DeviceObjs oldDevice = ThirdPartDeviceManager.getInstance(context).getDeviceInfo(deviceObj.getMac());
            if (deviceObj != null && oldDevice != null) {
                deviceObj.setRoom(oldDevice.getRoom());
            }
            ThirdPartDeviceManager.getInstance(context).addFoundedLocalDevice(deviceObj);
        }
    }
}
