/*
 * Configures devices through the uSDK device manager in smart-config mode. found() calls config()
 * only when Wi-Fi is connected, otherwise shows a connect-Wi-Fi toast, and returns the base
 * class's null. config() asks for the SSID and password, shows a loading dialog and, on a new
 * thread, passes them to setDeviceConfigInfo. The returned error constant's value is logged
 * together with the manager's current device count, shown as a toast, and then the dialog is
 * dismissed.
 */
package com.renbenix.mainaplication.thirdpart.config;

import android.app.Activity;

import com.haier.uhome.usdk.api.uSDKDeviceConfigInfo;
import com.haier.uhome.usdk.api.uSDKDeviceConfigModeConst;
import com.haier.uhome.usdk.api.uSDKDeviceManager;
import com.haier.uhome.usdk.api.uSDKErrorConst;
import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.NetWorkUtil;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.IOnSetedDone;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;

/**
 * <p/>
 * 海尔配置
 */
public class HaierSetup extends AddDeviceAbs {
    private final Activity activity;


    public HaierSetup(Activity activity) {
        this.activity = activity;

    }

    @Override
    public int getImageID() {
        return R.drawable.ic_device_ui_haier;
    }

    @Override
    public String getName() {
        return activity.getString(R.string.Haier);
    }

    @Override
    public void config() {
        DialogInfo.showSetWifiDialog(activity, new IOnSetedDone() {

            @Override
            public void onSetDone(final String ssid, final String password) {
                DialogInfo.showLoadingDialog(activity, activity.getString(R.string.config_haier_notice));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The config info carries only the access point name and password; the
                        // mode constant and the boolean flag are passed to setDeviceConfigInfo
                        // separately.
                        uSDKDeviceConfigInfo deviceConfigInfo = new uSDKDeviceConfigInfo();
                        deviceConfigInfo.setApSid(ssid);//wifi名字
                        deviceConfigInfo.setApPassword(password);//wifi密码
                        uSDKDeviceManager manager = uSDKDeviceManager.getSingleInstance();
                        // The call runs on the worker thread, and its result is only reported:
                        // there is no branch on success or failure.
                        uSDKErrorConst error = manager.setDeviceConfigInfo(uSDKDeviceConfigModeConst.CONFIG_MODE_SMARTCONFIG, true, deviceConfigInfo);

                        LogManager.e(error.getValue() + manager.getDeviceList().size());
                        DialogInfo.ShowToast(error.getValue());
                        DialogInfo.dismissDialog();

                    }
                }).start();
            }
        });
    }

    @Override
    public ArrayList<DeviceObjs> found() {
        if (NetWorkUtil.isWifiConnected(activity)) {
            config();
        } else {
            DialogInfo.ShowToast(activity.getString(R.string.connect_wifi));
        }
        // super.found() returns null, so this wizard never hands a device list back.
        return super.found();
    }
}
