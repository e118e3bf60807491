/*
 * Finds devices over UDP: every second Tick broadcasts a query, and the receive callback that
 * firstInit registers on the UdpClient turns each reply into a device object for
 * ThirdPartDeviceManager. Three maps keyed by the reply's sn connect the two paths. tempHash
 * records who answered since the last check, IpMacHash holds every serial already reported, and
 * lostStepHash counts how many checks in a row a known serial stayed silent. Tick uses the
 * udpClient that firstInit creates, so firstInit must run first; stop clears all three maps and
 * disconnects.
 */
package com.renbenix.mainaplication.thirdpart.finder;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.callator.sup.common.utl.net.UdpClient;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.HaierUnKownDevice;
import com.renbenix.mainaplication.thirdpart.Revogi;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;

import java.net.DatagramPacket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class RevogiFinder extends AbstractFinder {

    /**
     * Serials heard since the previous working Tick; the receive callback fills it and each
     * working Tick empties it.
     */
    private final HashMap<String,String> tempHash = new HashMap<>();
    /**
     * Maps each known serial to its upper-case form, which is passed as the mac when the device is
     * removed; an entry here keeps a serial from being reported twice.
     */
    private final HashMap<String,String> IpMacHash = new HashMap<>();
    private boolean skip;
    private UdpClient udpClient;
    private Context context;

    /**
     * Per serial, the number of working Ticks in a row in which it was absent from tempHash.
     */
    private final HashMap<String,Integer> lostStepHash = new HashMap<>();

    public RevogiFinder(Context dlnaUtilsContext) {
        super(dlnaUtilsContext);
        this.context = dlnaUtilsContext;
    }
    @Override
    public boolean firstInit() {
        udpClient=UdpClient.getInstance(8888, MyApplication.mBaseContext);
        udpClient.addonGetData(new UdpClient.udpOngetData() {

            @Override
            public void ongetdata(DatagramPacket datagramPacket) {
                String json=new String(datagramPacket.getData());
                // The packet buffer can hold bytes past the reply, so the text is cut after its
                // last closing brace; packets without one, or 20 characters or shorter after the
                // cut, are ignored.
                if(json.contains("}")) {
                    json = json.substring(0, json.lastIndexOf("}") + 1);
                    if (!TextUtils.isEmpty(json)&&json.length()>20) {
                        // The reply must carry a "data" object with string fields "sn" and "name".
                        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("data");
                        String sn=jsonObject.get("sn").getAsString();
                        String name=jsonObject.get("name").getAsString();
                        tempHash.put(sn, "");
                        if(!IpMacHash.containsKey(sn)) {
                            IpMacHash.put(sn, sn.toUpperCase());
                            // Serials with this prefix become Revogi objects addressed by the
                            // sender's host address; any other serial is reported as an unknown
                            // device labelled with its name.
                            if(sn.startsWith("SWW6")){
                                Revogi temp=new Revogi(sn,datagramPacket.getAddress().getHostAddress());

                                // A room stored earlier for the same mac is copied over, so a
                                // rediscovered device keeps its room.
                                DeviceObjs oldDevice = ThirdPartDeviceManager.getInstance(context).getDeviceInfo(temp.getMac());
                                if (temp != null && oldDevice != null) {
                                    temp.setRoom(oldDevice.getRoom());
                                }

                                ThirdPartDeviceManager.getInstance(context).addFoundedLocalDevice(temp);
                            }else{
                                ThirdPartDeviceManager.getInstance(context).addFoundedLocalDevice(new HaierUnKownDevice("revogi未知设备",name));
                            }
                        }
                    }
                }
            }
        });
        return super.firstInit();
    }

    @Override
    public void Tick() {
        // Only every other call does work, so replies to a broadcast have two tick periods to
        // arrive before they are checked.
        if(skip){
            skip = false;
        }else
        {
            skip = true;

            ArrayList<String> removeip=new ArrayList<>();

            SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss", Locale.CHINA);
            String date=formatter.format(new Date());
            // 广播查询所有设备
            udpClient.send(("00sw=all,"+date+",+8").getBytes(), MyApplication.mBaseContext.getPrefString("PKEY_REVOGI_UDP_HOST", "255.255.255.255"),
                    MyApplication.mBaseContext.getPrefInteger("PKEY_REVOGI_UDP_PORT", 8888));
            // Worked count: a serial silent at four working Ticks in a row goes 1, 2, 3, 4 and is
            // dropped once the count passes 3; one reply in between removes its count.
            for(String ip : IpMacHash.keySet()){
                if(!tempHash.containsKey(ip)){
                    // 不超过3次丢帧认为这个东西还存在
                    if(lostStepHash.containsKey(ip)){
                        lostStepHash.put(ip, lostStepHash.get(ip) + 1);
                        if(lostStepHash.get(ip) > 3){
                            removeip.add(ip);
                        }
                    }else{
                        lostStepHash.put(ip, 1);
                    }
                }else{
                    lostStepHash.remove(ip);
                }
            }

            // Removal waits for this second loop because removing from IpMacHash while iterating
            // its key set would throw ConcurrentModificationException.
            for (String ip : removeip) {
                String mac=IpMacHash.get(ip);
                IpMacHash.remove(ip);
                ThirdPartDeviceManager.getInstance().removeLocalDevice(mac);
            }

            removeip.clear();

            // Cleared right after the broadcast, so replies arriving from here on are counted at
            // the next working Tick.
            tempHash.clear();
        }
    }
    @Override
    public boolean TickCheck(String ip, String macAddr) {
        return false;
    }

    @Override
    public void stop() {
        tempHash.clear();
        IpMacHash.clear();
        lostStepHash.clear();
        if(udpClient!=null)
            udpClient.disConnect();
    }
}
