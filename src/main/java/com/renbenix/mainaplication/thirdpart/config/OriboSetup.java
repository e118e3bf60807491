/*
 * Configures devices through the imported SmartConfig class. found() runs config() only when Wi-Fi
 * is connected and returns null either way. config() asks for an SSID and password, saves the
 * password in preferences under PKEY_WIFI_PASSWD, calls mSmartConfig.startConfig and then shows a
 * loading dialog. The anonymous SmartConfig subclass built in the constructor receives the
 * outcome: each of its callbacks closes the dialog, the success and timeout callbacks also show a
 * toast, and the search callbacks only log.
 */
package com.renbenix.mainaplication.thirdpart.config;

import android.app.Activity;
import android.content.Context;

import com.callator.sup.common.utl.BaseContext;
import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.NetWorkUtil;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.IOnSetedDone;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainapp.hong.R;
import com.zenlavex.lib.wiwo.bo.Device;
import com.zenlavex.lib.wiwo.model.SmartConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 奥瑞博配置
 */
public class OriboSetup extends AddDeviceAbs {
    private final SmartConfig mSmartConfig;
    private final Context context;
    private final Activity mActivity;

    public OriboSetup(Activity context) {
        this.context = context;
        mActivity = context;
        // One SmartConfig instance is built per wizard and reused by every config() run; its
        // callbacks call the private notice getters of this outer class.
        mSmartConfig = new SmartConfig(context) {

            @Override
            public boolean onConfigSuccess(String mac) {
                LogManager.e(mac);
                DialogInfo.dismissDialog();
                DialogInfo.ShowToast(getConfigSucessNotice());
                return true;
            }

            @Override
            public boolean onConfigTimeout() {
                DialogInfo.dismissDialog();
                LogManager.e("onSearchDevices()-devices:" + "onConfigTimeout()");
                DialogInfo.ShowToast(getConfigFailNotice());
                return true;
            }

            @Override
            public void onConfigSuccess(Device paramDevice) {
                DialogInfo.dismissDialog();
                DialogInfo.ShowToast(getConfigSucessNotice());
            }

            // Search results and search errors only log and close the dialog, so the user sees no
            // toast for them.
            @Override
            public void onSearchDevices(List<Device> paramList) {
                LogManager.e("onSearchDevices()-devices:" + paramList);
                DialogInfo.dismissDialog();
            }

            @Override
            public void onSearchError(int paramInt) {
                LogManager.e("onSearchError()-errorCode:" + paramInt);
                DialogInfo.dismissDialog();
            }

        };
    }

    @Override
    public String getName() {
        return context.getString(R.string.zenlavex_name);
    }

    /**
     * Returns the connect-Wi-Fi text, the same string found() shows when Wi-Fi is off.
     */
    public String getFoundFailNotice() {
        return context.getString(R.string.connect_wifi);
    }

    private String getConfigFailNotice() {
        return context.getString(R.string.smartlink_config_fail);
    }

    private String getConfigSucessNotice() {
        return context.getString(R.string.smartlink_config_success);
    }

    @Override
    public int getImageID() {
        return R.drawable.ic_device_ui_zenlavex;
    }

    @Override
    public ArrayList<DeviceObjs> found() {
        if (NetWorkUtil.isWifiConnected(context)) {
            config();
        } else {
            DialogInfo.ShowToast(context.getString(R.string.connect_wifi));
        }

        return null;
    }

    @Override
    public void config() {
        DialogInfo.showSetWifiDialog(mActivity, new IOnSetedDone() {
            @Override
            public void onSetDone(String ssid, String password) {
                // The password is saved before config starts, so it stays stored whether config
                // later succeeds or times out.
                BaseContext mContext = new BaseContext(context);
                mContext.setPrefString("PKEY_WIFI_PASSWD", password);
                mSmartConfig.startConfig(ssid, password);
                // The loading dialog opens after startConfig is called, and only the SmartConfig
                // callbacks close it.
                DialogInfo.showLoadingDialog(mActivity, context.getString(R.string.smartconfiging));
            }

        });


    }
}
