/*
 * Runs one setup of the device onto a Wi-Fi network: a SetupDog session, one retry if it fails,
 * then the handset joins the same network and, when a bssid is known, waits up to 50 seconds for
 * the device to appear. During the wait this object is registered on the event bus, and
 * onDeviceStatusChange clears the isWaited flag the polling loop watches. The SetupListener hears
 * false after two failed sessions, the join result when there is no bssid, and otherwise whether
 * the device was seen before the deadline.
 */
package com.renbenix.mainaplication.util.dog;

import android.content.Context;

import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.net.WifiHelp;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesUpdated;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.squareup.otto.Subscribe;

public class SetDogThread extends Thread {
    private final Context context;
    private SetupListener mListener;
    private final String RountName;
    /**
     * Password prefixed with the network's encryption marker from WifiUtils.getEnyp, for SetupDog;
     * passwd stays raw for joining the network.
     */
    private String RountPassWd;
    private String bssid = null;
    /**
     * volatile because the bus handler clears it on the main thread while the wait loop reads it
     * on the thread running the join callback.
     */
    private volatile boolean isWaited = true;
    private final WifiHelp wifiHelp;
    private String newssid;
    private final String passwd;

    public SetDogThread(Context context, String ssid, String passwd, WifiHelp wifiHelp) {
        LogManager.e("new SetDog Thread");
        this.context = context;
        this.RountName = ssid;
        this.RountPassWd = passwd;
        this.wifiHelp = wifiHelp;
        this.passwd = passwd;
        // Without a scan result for the network the password stays unprefixed.
        WifiHelp.CustomScanResult scanResult = wifiHelp.getCustomResult(RountName);
        if (scanResult != null) {
            String enyp = WifiUtils.getEnyp(scanResult.scanResult.capabilities);
            this.RountPassWd = passwd;
            this.RountPassWd = enyp + this.RountPassWd;
        }
    }

    @Override
    public void run() {
        LogManager.e("setting up dog");
        // bssid is still null here, so a plain start skips the device wait; only a direct connect
        // call with a bssid waits for the device.
        connect(bssid, false);
    }

    /**
     * Each call starts a fresh SetupDog and stores bssid for waitforDogJoin; the first failure
     * calls connect again with isRetry true, so there is at most one retry, and the second failure
     * reaches the listener as false.
     */
    public void connect(String bssid, final boolean isRetry) {
        SetupDog mSetupDog = new SetupDog(context, this.RountName, this.RountPassWd);
        this.bssid = bssid;
        mSetupDog.setSetupListener(new SetupListener() {
            @Override
            public void onSetup(boolean isSuccess) {
                LogManager.e("isSuccess " + isSuccess + "       isRetry " + isRetry);
                if (!isSuccess && !isRetry) {
                    connect(bssid, true);
                } else if (isSuccess) {
                    waitforDogJoin();
                } else {
                    if (mListener != null) {
                        mListener.onSetup(isSuccess);
                    }
                }
            }
        });
        mSetupDog.startSetup(bssid);
    }

    private void waitforDogJoin() {
        wifiHelp.joinWifi(RountName, passwd,
                new WifiHelp.ConnectResut() {

                    @Override
                    public void onConnect(boolean result) {
                        // Without a bssid (the thread started on its own, as DogSetup.config does)
                        // there is no device to wait for, so the listener gets the join result.
                        if (result && bssid != null) {
                            // Reset so a flag cleared by an earlier run does not end this wait at
                            // once.
                            isWaited = true;
                            // The key isConnectDev is checked with, e.g. "aa:bb:cc:dd:ee:ff"
                            // becomes "AABBCCDDEEFF".
                            newssid = bssid.replaceAll(":", "").toUpperCase();
                            // 50 000 ms at 500 ms per poll is about 100 checks.
                            long timeLock = System.currentTimeMillis()
                                    + 50000;
                            // the bus takes registrations on the main thread only
                            MyApplication.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    CustomBusProvider.register(SetDogThread.this);
                                }
                            });
                            // wait until the device shows up or the time is over
                            while (isWaited && timeLock >= System.currentTimeMillis()) {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    LogManager.printStackTrace(e);
                                }
                            }
                            MyApplication.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // On success the handler has already unregistered, so this
                                    // only unregisters after a timeout; posting keeps it on the
                                    // main thread, queued behind the earlier register.
                                    if (isWaited) {
                                        CustomBusProvider.unregister(SetDogThread.this);
                                    }
                                }
                            });
                            if (mListener != null) {
                                // true only if onDeviceStatusChange cleared isWaited before the
                                // deadline.
                                mListener.onSetup(!isWaited);
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onSetup(result);
                            }
                        }
                    }

                });
    }

    public void setSetupListener(SetupListener listener) {
        this.mListener = listener;
    }

    /**
     * Clears isWaited and unregisters only once the device is connected.
     */
    @Subscribe
    public void onDeviceStatusChange(DevicesUpdated updated) {
        if (ThirdPartDeviceManager.getInstance(this.context).isConnectDev(newssid)) {
            isWaited = false;
            CustomBusProvider.unregister(this);
        }
    }

}
