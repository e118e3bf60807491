/*
 * Adds a device by Wi-Fi smart config in mode 1, following the same flow as BroadLinkSetup but
 * with its name taken from a string resource. found() calls config() only when Wi-Fi is connected,
 * and otherwise asks the user to connect. config() collects the SSID and password and shows a
 * loading dialog whose cancel calls requestCancleConfig. A background thread then runs the
 * blocking requstSmartConfig call and, on code 0, starts BroadLinkFinder.firstInit(); any other
 * code gives a failure toast.
 */
package com.renbenix.mainaplication.thirdpart.config;

import android.app.Activity;
import android.content.DialogInterface;

import com.callator.sup.common.utl.BaseContext;
import com.callator.sup.common.utl.NetWorkUtil;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.IOnSetedDone;
import com.renbenix.mainaplication.thirdpart.finder.BroadLinkFinder;
import com.renbenix.mainaplication.util.BLRequestUtil;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.RequestResult;
import com.renbenix.mainapp.hong.R;

import java.util.ArrayList;

/**
 * <p/>
 * 博联第二代添加配置
 *
 */
public class BroadLinkSetup2 extends AddDeviceAbs {
    private Activity context;
    private BaseContext mbaseContext;


    public BroadLinkSetup2(Activity context) {
        this.context = context;
        mbaseContext = new BaseContext(context);
    }

    @Override
    public String getName() {
        return context.getString(R.string.broaldlinkv2config);
    }

    @Override
    public int getImageID() {
        return R.drawable.ic_device_ui_broadlink2;
    }

    /**
     * Returns null whether or not config started; results reach the user only as toasts.
     */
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
        DialogInfo.showSetWifiDialog(context, new IOnSetedDone() {
            @Override
            public void onSetDone(final String ssid, final String password) {

                // The loading dialog must be up before the thread starts, because the thread
                // dismisses it right after the request returns.
                DialogInfo.showLoadingDialog(context, context.getString(R.string.smartconfig_broadlink), new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface arg0) {
                        //取消获取
                        BLRequestUtil.getInstanse(context).requestCancleConfig();
                    }
                });

                // The blocking request runs here rather than in the dialog callback; both the
                // success path and the failure path end with a toast.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Mode 1 is the only difference from BroadLinkSetup's otherwise identical
                        // call, which passes 0.
                        RequestResult result = BLRequestUtil.getInstanse(context).requstSmartConfig(1, ssid, password);
                        DialogInfo.dismissDialog();

                        if (result.code == 0) {
                            //成功返回
                            DialogInfo.ShowToast(context.getString(R.string.smartlink_config_success));
                            // On success, discovery is started with a new BroadLinkFinder built
                            // from the same activity.
                            new BroadLinkFinder(context).firstInit();

                        } else {
                            DialogInfo.ShowToast(context.getString(R.string.smartlink_config_fail));
                        }

                    }
                }).start();


            }
        });

    }

}
