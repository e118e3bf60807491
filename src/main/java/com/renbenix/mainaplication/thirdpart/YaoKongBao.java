/*
 * Drives a UDP remote-control box at a fixed IP. Sending fires stored codes, learning sends a
 * request frame and waits for the box to answer, and a heartbeat counter tracks whether the box
 * still replies. The constructor registers a listener on a UdpClient that filters packets by
 * sender address, turns learn replies into framed hex strings and hands them to the ResultCallBack
 * stored by learnIR or learnRF. Outgoing frames go to the port read from preferences under
 * PKEY_YAOKONGBAO_UDP_PORT, which defaults to KeyList.YAOKONGBAO_UDP_PORT. PreWork sends the
 * heartbeat and sync frames, and tick sends a heartbeat and returns how many have gone unanswered.
 */
package com.renbenix.mainaplication.thirdpart;

import android.app.Activity;
import android.content.DialogInterface;

import com.callator.sup.common.utl.BaseContext;
import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.net.NetDataTypeTransform;
import com.callator.sup.common.utl.net.UdpClient;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.IRDevices;
import com.renbenix.mainaplication.inf.IRFDevice;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.KeyList;
import com.renbenix.mainaplication.util.dog.ResultCallBack;
import com.renbenix.mainapp.hong.R;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class YaoKongBao extends DeviceObjs implements IRDevices, IRFDevice {

    private UdpClient udpClient;

    /**
     * Counts heartbeats sent since the last heartbeat reply: tick increments it and a 0x23 reply
     * packet resets it to 0.
     */
    private int tickLostValue;

    //心跳包
    private final String keep = "ffee2222effe";
    //同步包
    private final String sync = "ffeea300ff0000050000000000a7effe";
    /**
     * These are the request frames that put the box into learning. learnIR sends the first one for
     * its first option, and learnRF sends one of the other two. The box's reply arrives in the
     * constructor's listener.
     */
    private final String learnHF = "ffeeb100000000050000000030e6effe";
    private final String learn315 = "ffeeb300000000050000000030e8effe";
    private final String learn433 = "ffeeb301000000050000000030e9effe";

    public YaoKongBao(String mac) {
        super(mac);
    }

    /**
     * Each instance adds its own listener, which keeps using the ip captured here, so packets from
     * any other sender are ignored.
     */
    public YaoKongBao(String mac, final String ip, BaseContext context) {
        super(mac, ip, DeviceTypes.YAOKONGBAO);
        udpClient = UdpClient.getInstance(KeyList.YAOKONGBAO_UDP_PORT, context);
        //1.add udpReceive callBack.
        udpClient.addonGetData(new UdpClient.udpOngetData() {
            @Override
            public void ongetdata(DatagramPacket receivePacket) {
                if (receivePacket.getAddress().getHostAddress()
                        .equals(ip)) {
                    // Fields are read at fixed offsets in the buffer: byte 2 is the packet type,
                    // byte 3 a sub-type, and bytes 6 and 7 a big-endian payload length.
                    byte[] data = receivePacket.getData();
                    //解析收到的数据包
                    switch (data[2]) {
                        case (byte) 0xb4:
                        case (byte) 0xb2:
                            // For example, bytes 6 and 7 equal to 0x01 and 0x20 give 1*256+32 =
                            // 288. The accepted range is 1 to 1023, and any other length reports
                            // null to the callback.
                            int datalen = (data[6] & 0xff) * 256 + (data[7] & 0xff);
                            if (datalen > 0 && datalen < 1024) {
                                // The copy starts at offset 6, so it keeps the two length bytes
                                // ahead of the payload; with a length of 288 the array holds 290
                                // bytes.
                                byte[] resultvalue = new byte[2 + datalen];
                                System.arraycopy(data, 6, resultvalue, 0, resultvalue.length);
                                String sresult = NetDataTypeTransform.BytesToIntString(resultvalue);
                                // This is the default prefix, kept for 0xb2. For 0xb4 it is
                                // replaced by one of two prefixes picked by byte 3, and if byte 3
                                // is neither 0 nor 1 this default remains.
                                String s = "d17000000000" + sresult;

                                if (((data[2]) & 0xff) == 0xb2)
                                    s = "d17000000000" + sresult;
                                else if (((data[2]) & 0xff) == 0xb4) {
                                    if (data[3] == 0)
                                        s = "d30000000000" + sresult;
                                    else if (data[3] == 1)
                                        s = "d30100000000" + sresult;
                                }

                                // The prefixed reply is framed again with buildData, so the
                                // callback receives a string in the same framed form that sendIR
                                // can send later.
                                String sendValue = buildData(NetDataTypeTransform.intStringToByte(s));
                                LogManager.e(sendValue);
                                //learnIR，or learnRf
                                if (resultCallBack != null)
                                    resultCallBack.onResult(sendValue);
                            } else {
                                LogManager.e("data length error" + NetDataTypeTransform.BytesToIntString(data));
                                //learnIR，or learnRf
                                if (resultCallBack != null)
                                    resultCallBack.onResult(null);
                            }
                            break;
                        // A 0xb5 packet ends learning without a code, so the waiting caller gets
                        // null.
                        case (byte) 0xb5:
                            if (resultCallBack != null)
                                resultCallBack.onResult(null);
                            break;
                        case 0x23:
                            //心跳回应
                            tickLostValue = 0;
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    // frame: ff ee + payload + checksum + ef fe
    private static String buildData(byte[] value) {
        // The checksum is the sum of all payload bytes kept in one byte. For example, bytes 0x80
        // and 0x90 sum to 0x110, which wraps to 0x10.
        byte check = 0;
        for (byte b : value)
            check += b;

        // There are five extra bytes: two header, one checksum and two trailer. A 3-byte payload
        // gives length 8, with the payload at indexes 2 to 4, the checksum at 5, and 0xef and 0xfe
        // at 6 and 7.
        byte[] result = new byte[5 + value.length];
        int length = result.length;
        result[0] = (byte) 0xff;
        result[1] = (byte) 0xee;
        result[length - 1] = (byte) 0xfe;
        result[length - 1 - 1] = (byte) 0xef;
        result[length - 1 - 2] = check;
        System.arraycopy(value, 0, result, 1 + 1, value.length);
        return NetDataTypeTransform.BytesToIntString(result);
    }

    /**
     * Sends the framed hex string on a new thread so the caller is not blocked. The method returns
     * false at once and does not report whether the send worked.
     */
    @Override
    public boolean sendIR(final String value) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                udpClient.send(NetDataTypeTransform.intStringToByte(value), ip, MyApplication.mBaseContext.getPrefInteger("PKEY_YAOKONGBAO_UDP_PORT", KeyList.YAOKONGBAO_UDP_PORT));
            }
        }).start();
        return false;
    }

    /**
     * This callback is shared by both learn paths and the UDP listener. Each learnIR or learnRF
     * call replaces it, so only the latest caller receives learn results.
     */
    private ResultCallBack resultCallBack;

    /**
     * Shows a two-entry chooser. The first entry sends learnHF in the background; the second opens
     * the learnRF chooser with the same callback. The result comes later through the listener, and
     * the return value is always false.
     */
    @Override
    public boolean learnIR(ResultCallBack onRfValue, final String commandName, final Activity activity) {
        resultCallBack = onRfValue;
        List<String> types = new ArrayList<String>();
        types.add(activity.getString(R.string.learn_IR_value));
        types.add(activity.getString(R.string.learn_RF_value));
        DialogInfo.showListDialog(activity, activity.getString(R.string.please_select), types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int position) {
                if (position == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            udpClient.send(NetDataTypeTransform.intStringToByte(learnHF), ip, MyApplication.mBaseContext.getPrefInteger("PKEY_YAOKONGBAO_UDP_PORT", KeyList.YAOKONGBAO_UDP_PORT));
                        }
                    }).start();
                } else if (position == 1) {
                    learnRF(resultCallBack, activity);
                }
            }
        });
        return false;
    }

    @Override
    public void exitLearnIR() {

    }

    @Override
    public String getTag1() {
        return "";
    }


    /**
     * Makes a code without the box: 89 random bytes behind a fixed prefix, framed with buildData
     * and given straight to the current callback. buildRandom315Data below does the same with the
     * same prefix.
     */
    private void buildRandom433Data(){
        /*
random 89 bytes
         */
        byte[] values = new byte[89];
        LogManager.e("length" + (values.length));

        new Random().nextBytes(values);
        String s = "d301000000000059" + NetDataTypeTransform.BytesToIntString(values);
        String v = buildData(NetDataTypeTransform.intStringToByte(s));
        if (resultCallBack != null)
            resultCallBack.onResult(v);
    }

    private void buildRandom315Data(){
        byte[] values = new byte[89];
        LogManager.e("length" + values.length);
        new Random().nextBytes(values);
        String s = "d301000000000059" + NetDataTypeTransform.BytesToIntString(values);
        String v = buildData(NetDataTypeTransform.intStringToByte(s));
        if (resultCallBack != null)
            resultCallBack.onResult(v);
    }

    /**
     * Shows a chooser with two entries. Positions 0 and 1 send learn433 or learn315 on a
     * background thread, and the box's reply arrives through the listener. Positions 2 and 3 build
     * a random code locally instead.
     */
    @Override
    public void learnRF(ResultCallBack onRfValue, final Activity activity) {
        resultCallBack = onRfValue;

        List<String> types = new ArrayList<String>();
        types.add(activity.getString(R.string.learn_433_value));
        types.add(activity.getString(R.string.learn_315_value));
        DialogInfo.showListDialog(activity, activity.getString(R.string.please_select), types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int position) {
                switch (position) {
                    case 0:
                    case 1:
                        // position is final in onClick, so this thread can read it to pick which
                        // frame to send.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (position == 0) {
                                    udpClient.send(NetDataTypeTransform.intStringToByte(learn433), ip, MyApplication.mBaseContext.getPrefInteger("PKEY_YAOKONGBAO_UDP_PORT", KeyList.YAOKONGBAO_UDP_PORT));
                                } else {
                                    udpClient.send(NetDataTypeTransform.intStringToByte(learn315), ip, MyApplication.mBaseContext.getPrefInteger("PKEY_YAOKONGBAO_UDP_PORT", KeyList.YAOKONGBAO_UDP_PORT));
                                }
                            }
                        }).start();
                        break;
                    case 2:
                        buildRandom433Data();
                        break;
                    case 3:
                        buildRandom315Data();
                        break;
                }

            }
        });
    }

    /**
     * Runs on the calling thread and blocks it for about half a second: the heartbeat goes first,
     * then the sync frame after the pause. An interrupt during the pause is only logged, and the
     * sync frame is still sent.
     */
    public void PreWork() {
        LogManager.e("prework");
        //1.send 心跳包
        udpClient.send(NetDataTypeTransform.intStringToByte(keep), ip, MyApplication.mBaseContext.getPrefInteger("PKEY_YAOKONGBAO_UDP_PORT", KeyList.YAOKONGBAO_UDP_PORT));
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //2.send 同步包
        udpClient.send(NetDataTypeTransform.intStringToByte(sync), ip, MyApplication.mBaseContext.getPrefInteger("PKEY_YAOKONGBAO_UDP_PORT", KeyList.YAOKONGBAO_UDP_PORT));
    }

    /**
     * RF codes go out the same way as IR codes, so the value is handed to sendIR.
     */
    @Override
    public void sendRF(String value) {
        sendIR(value);
        LogManager.e(value);
    }

    /**
     * Counts this heartbeat before sending it and returns the count. A result of 3 means three
     * heartbeats went out with no 0x23 reply in between. The send happens on the calling thread.
     */
    public int tick() {
        tickLostValue++;
        //发心跳包
        udpClient.send(NetDataTypeTransform.intStringToByte(keep), ip, MyApplication.mBaseContext.getPrefInteger("PKEY_YAOKONGBAO_UDP_PORT", KeyList.YAOKONGBAO_UDP_PORT));
        return tickLostValue;
    }
}
