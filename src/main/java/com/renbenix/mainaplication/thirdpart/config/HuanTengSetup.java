/*
 * Adds devices of this kind by scanning a code. found() starts HuantengUtils.doLogin when the
 * stored login flag is false; otherwise it opens ZBarScanActivity through the fragment and
 * registers this object on the event bus. The scanned text reaches oninfoback either as a bus
 * InfoGeted event or through onResult, which wraps the result extra in the same event type.
 * oninfoback unregisters, keeps the text after the last slash, binds it with
 * HuantengUtils.bindDevice and shows the outcome as a toast.
 */
package com.renbenix.mainaplication.thirdpart.config;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.ZBarScanActivity;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.fragment.UmengFragment;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.InfoGeted;
import com.renbenix.mainaplication.thirdpart.finder.HuanTengFounder;
import com.renbenix.mainaplication.thirdpart.huanteng.HuantengUtils;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainapp.hong.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 幻腾设备添加
 *
 */
public class HuanTengSetup extends AddDeviceAbs {
    private final Activity activity;
    /**
     * Passed to the scan activity both as an extra and as the request code; onResult compares the
     * returned result code against this same value.
     */
    private int requestCode = 123;
    private final UmengFragment fragment;
    /**
     * Tracks bus registration so that repeated found() calls register this object only once.
     */
    private boolean registered;

    public HuanTengSetup(Activity activity, UmengFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public String getName() {
        return "幻腾设备";
    }

    @Override
    public int getImageID() {
        return R.drawable.ic_device_ui_huanteng;
    }

    @Override
    public ArrayList<DeviceObjs> found() {
        if (!MyApplication.mBaseContext.getPrefBoolean("PKEY_HUANTENG_IS_LOGIN")) {
            //登陆
            HuantengUtils.doLogin(activity);

        } else {
            //添加
            Intent i = new Intent(fragment.getContext(), ZBarScanActivity.class);
            i.putExtra("requestcode", requestCode);
            // Starting from the fragment, not the activity, routes the scan result to that
            // fragment's onActivityResult.
            fragment.startActivityForResult(i, requestCode);
            // a cancelled scan leaves it registered
            if (!registered)
                CustomBusProvider.register(this);
            registered = true;
        }


        return super.found();
    }

    @Override
    public void config() {

    }

    /****
     * 收到扫描得到的设备信息后，取最后一段绑定该幻腾设备
     *
     * @param geted
     */
    @Subscribe
    public void oninfoback(InfoGeted geted) {
        // The flag is cleared together with unregistering, so the next found() registers again.
        CustomBusProvider.unregister(this);
        registered = false;

        String info = geted.info;
        if (!TextUtils.isEmpty(info)) {
            // Keeps only the text after the last slash; with no slash, lastIndexOf gives -1 and
            // the whole string is kept. Example: a/b/XYZ becomes XYZ.
            info = info.substring(info.lastIndexOf("/") + 1);
            LogManager.e(info);
            HuantengUtils.bindDevice(info, new IOnRequsetDone<JSONObject>() {
                @Override
                public void OnRequsetDone(boolean mode, JSONObject o, JSONObject errormesg) {

                    // When mode is true, o holds the reply and its success field picks the toast;
                    // the status refresh runs after either toast, but not when success is missing
                    // or when mode is false.
                    if (mode) {
                        LogManager.e(o.toString());
                        try {
                            if (o.getBoolean("success")) {
                                DialogInfo.ShowToast("添加成功");
                            } else {
                                DialogInfo.ShowToast("添加失败:" + o.toString());
                            }
                            HuanTengFounder.rfreshStatus();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        DialogInfo.ShowToast("添加失败:" + errormesg.toString());
                    }

                }
            });
        }
    }

    @Override
    public void onResult(Intent i, int resultCode) {
        super.onResult(i, resultCode);
        LogManager.e("resut get: " + resultCode);
        // A scan only counts when the result code equals 123 and an Intent came back; anything
        // else is logged and dropped.
        if (requestCode == resultCode && i != null) {
            String result = i.getStringExtra("result");
            oninfoback(new InfoGeted(result));
        }
    }
}
