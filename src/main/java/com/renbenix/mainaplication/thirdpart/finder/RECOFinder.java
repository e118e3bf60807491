/*
 * Finds RECO switches on the LAN over UDP. Every second Tick broadcasts a scan request; replies
 * are split into comma-separated fields, new keys become Reco devices in the manager, and each
 * reply updates the on/off state. A key that misses four consecutive scan rounds is disconnected
 * and reported as lost. firstInit has to run before Tick, since Tick sends through the UDP client
 * it creates.
 */
package com.renbenix.mainaplication.thirdpart.finder;

import android.content.Context;

import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.net.UdpClient;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.Reco;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.util.KeyList;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.HashMap;

public class RECOFinder extends AbstractFinder {
    /**
     * Keys that replied since the last scan round, mapped to their MAC field; cleared at the end
     * of each round.
     */
    private final HashMap<String,String> tempHash = new HashMap<>();
    /**
     * Known devices keyed by the first field of their reply.
     */
    private final HashMap<String,Reco> IpMacHash = new HashMap<>();
    /**
     * Consecutive scan rounds each key has missed; the entry is removed once it replies again.
     */
    private final HashMap<String,Integer> lostStepHash = new HashMap<>();
    private UdpClient mUdpClient;
    private Context context;

    public RECOFinder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public boolean firstInit() {
        mUdpClient = UdpClient.getInstance(KeyList.RECO_UDP_PORT,MyApplication.mBaseContext);
        mUdpClient.addonGetData(new UdpClient.udpOngetData() {
            @Override
            public void ongetdata(DatagramPacket receivePacket) {
                // Drops packets from the loopback address and from this host's own IP, so the
                // finder ignores its own broadcast.
                if(!receivePacket.getAddress().getHostAddress().equals("::1")&&!receivePacket.getAddress().getHostAddress().equals(KeyList.LOCAL_IP))
                {
                    String remoteIp = receivePacket.getAddress().getHostAddress();
                    byte[] data = receivePacket.getData();
                    // Ends the text at the first zero byte between offsets 24 and 767: a zero at
                    // 40 gives bytes 0–39 and no zero gives 768 bytes; bytes before 24 are not
                    // checked.
                    int i = 24;
                    for (; i < 1024 - 256; i++) {
                        if (data[i] == (byte) 0)
                            break;
                    }
                    String st = new String(receivePacket.getData(), 0, i);
                    TickCheck(st,remoteIp);
                }
            }
        });
        return super.firstInit();
    }

    /**
     * Toggled on each call, so a scan round runs every other tick.
     */
    private boolean skip ;
    @Override
    public void Tick() {
        if(skip){
            skip = false;
        }else{
            skip = true;
            ArrayList<String> removeIps = new ArrayList<>();
            // Host and port come from preferences, defaulting to the IPv4 broadcast address and
            // the RECO port; replies to this request arrive later and are counted in the next
            // round.
            mUdpClient.send("YZ-RECOSCAN".getBytes(), MyApplication.mBaseContext.getPrefString("PKEY_RECO_UDP_HOST", "255.255.255.255"),
                    MyApplication.mBaseContext.getPrefInteger("PKEY_RECO_UDP_PORT", KeyList.RECO_UDP_PORT));
            for(String ip:IpMacHash.keySet()){
                if(!tempHash.containsKey(ip)){
                    if(lostStepHash.containsKey(ip)){
                        lostStepHash.put(ip,lostStepHash.get(ip)+1);
                        // Counts run 1, 2, 3, 4, so a device is dropped in its fourth straight
                        // round without a reply, about eight ticks.
                        if( lostStepHash.get(ip)>3){
                            removeIps.add(ip);
                        }
                    }else{
                        lostStepHash.put(ip, 1);
                    }
                }
                else{
                    lostStepHash.remove(ip);
                }
            }
            // Removal is deferred to this list because the key set was being iterated above.
            for(String ip:removeIps){
                Reco reco = IpMacHash.get(ip);
                IpMacHash.remove(ip);
                reco.disconnect();
                if(onDeviceChanged != null)
                    onDeviceChanged.onDeviceLost(reco.getMac());
            }
            removeIps.clear();
            tempHash.clear();
        }

    }

    @Override
    public void stop() {
        for (Reco reco:IpMacHash.values()){
            reco.disconnect();
        }
        lostStepHash.clear();
        tempHash.clear();
        IpMacHash.clear();
    }

    @Override
    public boolean TickCheck(String content, String remoteIp) {
        String[] infos = content.split(",");

        // Six or more fields count as a reply; the result is true even when processing throws,
        // since that is caught and logged.
        if (infos.length > 5) {
            try{
                checkReciverd(infos, remoteIp);
            }catch (Exception e){
                LogManager.printStackTrace(e);
            }
            return true;
        }
        return false;
    }

    private void checkReciverd(String[] infos, String remoteIp) {
        // Fields used: 0 is the key, 2 the MAC, 4 the on/off flag where "1" means on.
        if(!IpMacHash.containsKey(infos[0])){
            //add IP
            Reco deviceObj = new Reco(infos[2],infos[0]);
            IpMacHash.put(infos[0], deviceObj);
            DeviceObjs oldDevice = ThirdPartDeviceManager.getInstance(context).getDeviceInfo(deviceObj.getMac());
            if(deviceObj!=null&&oldDevice!=null)
                deviceObj.setRoom(oldDevice.getRoom());
            ThirdPartDeviceManager.getInstance(context).addFoundedLocalDevice(deviceObj);
        }
        // mark the device as seen in this scan round
        tempHash.put(infos[0], infos[2]);
        // The state goes to whatever connected device the manager holds for that MAC, whether it
        // was added just now or earlier.
        DeviceObjs mswitch = ThirdPartDeviceManager.getInstance(mBaseContext.getContext()).getLocalConnectDevice(infos[2]);
        if(mswitch != null) {
            mswitch.setStatus(infos[4].equals("1"));
        }
    }
}
