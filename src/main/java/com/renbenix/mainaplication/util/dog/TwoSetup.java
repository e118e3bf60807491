/*
 * Configures the module over UDP once the phone is on its access point, and blocks the calling
 * thread the whole time. startSetup raises a global configuring flag, registers a receive
 * callback, runs setDogParams, then clears the flag and removes the callback. setDogParams probes
 * until any packet arrives. It then sends an acknowledgement and a fixed list of AT commands one
 * at a time, and each command waits for a reply. The callback and the loops share state only
 * through getValue and mResult.
 */
package com.renbenix.mainaplication.util.dog;

import android.content.Context;

import com.callator.sup.common.utl.BaseContext;
import com.callator.sup.common.utl.net.UdpClient;

import java.net.DatagramPacket;
import java.util.ArrayList;

class TwoSetup {

    private final BaseContext mBaseContext;

    public static final int DOG_REQUEST_TIMEOUT = 3 * 1000;

    private final int UDP_PORT = 48899;

    private final String mSSID;

    private final String mKeyAndPwd;

    private UdpClient mUdpClient;

    private static final String DOG_IP = "10.10.100.254";

    /**
     * Volatile so the flag set in the receive callback is seen by the polling loops in
     * setDogParams.
     */
    private volatile boolean getValue;

    private String mResult = "" + 1 + 1;
    private ArrayList<String> mDogParamsList;


    public TwoSetup(Context context, String ssid, String key) {
        mBaseContext = new BaseContext(context);
        mSSID = ssid;
        mKeyAndPwd = key;
    }

    public boolean startSetup() {

        mBaseContext.setGlobalBoolean("GKEY_BOOL_CONFIGING", true);
        mUdpClient = UdpClient.getInstance(UDP_PORT, mBaseContext);


        UdpClient.udpOngetData ongetdata = new UdpClient.udpOngetData() {

            @Override
            public void ongetdata(DatagramPacket packet) {
                mResult = new String(packet.getData(), packet.getOffset(), packet.getLength());
                getValue = true;
            }
        };
        // Registered before any send so the module's first reply is not missed.
        mUdpClient.addonGetData(ongetdata);

        boolean result = setDogParams(mUdpClient);

        mBaseContext.setGlobalBoolean("GKEY_BOOL_CONFIGING", false);

        // Removed so later packets no longer update this object's fields.
        mUdpClient.removeonGetData(ongetdata);

        return result;
    }


    private boolean setDogParams(UdpClient udpClient) {
        boolean result = false;
        String mCmd = "+ok";
        // keep probing the module until it answers
        while (!getValue) {
            // The host and port come from preferences, falling back to DOG_IP and UDP_PORT. This
            // loop has no limit, so it repeats every 2000 ms until some packet arrives.
            mUdpClient.send("HF-A11ASSISTHREAD".getBytes(), mBaseContext.getPrefString("PKEY_DOG_AP_HOST", DOG_IP),
                    mBaseContext.getPrefInteger("PKEY_DOG_UDP_PORT", UDP_PORT));
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (mResult != null) {
            mUdpClient.send(mCmd.getBytes(), mBaseContext.getPrefString("PKEY_DOG_AP_HOST", DOG_IP),
                    mBaseContext.getPrefInteger("PKEY_DOG_UDP_PORT", UDP_PORT));
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mDogParamsList = new ArrayList<>();
            mDogParamsList.add("AT+WSSSID=" + mSSID + "\r");
            mDogParamsList.add("AT+WSKEY=" + mKeyAndPwd + "\r");
			mDogParamsList.add("AT+NETP=tcp,server,2288,"+DOG_IP+"\r");

            mDogParamsList.add("AT+FAPSTA=off\r");
            mDogParamsList.add("AT+UARTF=enable\r");
            mDogParamsList.add("AT+WMODE=STA\r");
            mDogParamsList.add("AT+UART=115200,8,1,NONE,NFC\r");
            mDogParamsList.add("AT+UARTFT=200\r");
            mDogParamsList.add("AT+UARTFL=768\r");
            mDogParamsList.add("AT+Z\r");
            for (String mString : mDogParamsList) {
                int count2 = 0;
                // Cleared before each send so that only a reply arriving after this command ends
                // the wait. Any packet counts, because its content is not checked.
                getValue = false;
                mUdpClient.send(mString.getBytes(), mBaseContext.getPrefString("PKEY_DOG_AP_HOST", DOG_IP),
                    mBaseContext.getPrefInteger("PKEY_DOG_UDP_PORT", UDP_PORT));
                System.out.println(mString);
                // Polls every DOG_REQUEST_TIMEOUT/30 = 100 ms. count2 reaches 31 after 30 sleeps,
                // so each command gets about 3000 ms before the whole setup returns false with the
                // remaining commands unsent.
                while (!getValue) {
                    count2++;
                    if (count2 > 30) {
                        return false;
                    }

                    try {
                        Thread.sleep((DOG_REQUEST_TIMEOUT/30));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
            result = true;
        }

        return result;
    }

}
