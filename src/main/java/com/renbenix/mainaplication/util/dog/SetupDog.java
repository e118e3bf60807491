/*
 * Runs a two-stage module setup off the caller's thread. A new thread asks WifiUtils to join the
 * module's access point, pinned to the given BSSID. When the join succeeds, a TwoSetup pushes the
 * target network's SSID and key to the module over UDP. The outcome goes to the registered
 * SetupListener, and it is false if either stage fails.
 */
package com.renbenix.mainaplication.util.dog;

import android.content.Context;

import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.net.WifiHelp;

class SetupDog {

    private final Context context;

    private final String mSSID;

    private final String mKeyAndPwd;

    private final WifiUtils mWifiUtils;

    /**
     * Optional, since every callback path null-checks it. It is read only when the connect result
     * arrives.
     */
    private SetupListener mSetupListener;

    private String ip;

    public SetupDog( Context context, String ssid, String key) {
        this.context = context;
        mSSID = ssid;
        mKeyAndPwd = key;
        mWifiUtils = new WifiUtils(context);

    }

    public void startSetup(final String bssid) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // TwoSetup.startSetup blocks on sleeps until the module answers, and it runs on
                // whatever thread delivers this connect result.
                mWifiUtils.connectDogWifi(new WifiHelp.ConnectResut() {
                    @Override
                    public void onConnect(boolean result) {
                        LogManager.e("result  " + result);
                        if (result) {

                            TwoSetup twoSetup = new TwoSetup(context, mSSID, mKeyAndPwd);
                            if (twoSetup.startSetup()) {
                                if (mSetupListener != null)
                                    mSetupListener.onSetup(true);
                            } else {
                                if (mSetupListener != null)
                                    mSetupListener.onSetup(false);
                            }

                        } else {
                            if (mSetupListener != null)
                                mSetupListener.onSetup(false);
                        }
                    }
                }, bssid);
            }
        }).

                start();

    }

    public void setSetupListener(SetupListener mSetupListener) {
        this.mSetupListener = mSetupListener;
    }


}
