/*
 * Shows a setup screen that lists the bulbs, door sensors and cameras found through
 * ThirdPartDeviceManager, lets the user start the huanteng or yingshi setup flow, and then saves
 * the devices and creates linkage rules before switching to HongMainPageFragment. onCreateView
 * binds the views and wires three click handlers. updateDevices runs on each DevicesUpdated bus
 * event while the fragment is resumed, and once directly after a new account is created; it
 * refills the three device lists and the status texts. The startbind handler saves whatever
 * updateDevices last collected, and onActivityResult forwards results to whichever setup was
 * started last.
 */
package com.renbenix.mainaplication.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.TimeUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.DevicesDB;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.net.IFTTT;
import com.renbenix.mainaplication.net.ThirdPartAccounts;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.DevicesUpdated;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.config.AddDeviceAbs;
import com.renbenix.mainaplication.thirdpart.config.HuanTengSetup;
import com.renbenix.mainaplication.thirdpart.config.YingShiSetup;
import com.renbenix.mainaplication.thirdpart.huanteng.HTBulbs;
import com.renbenix.mainaplication.thirdpart.huanteng.HTDoorSensor;
import com.renbenix.mainaplication.thirdpart.huanteng.HuantengUtils;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;
import com.renbenix.mainaplication.util.DialogInfo;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.renbenix.mainapp.hong.R;
import com.squareup.otto.Subscribe;
import com.videogo.openapi.EzvizAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitConnectDevice extends UmengFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no container layout parameters apply; binding must come
        // next because the listener wiring below dereferences the bound fields.
        View view = inflater.inflate(R.layout.fragment_waitconnect_device, null);
        ButterKnife.bind(this, view);
        connecthuanteng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the stored login flag, a two-button dialog offers two account paths;
                // once the flag is set, the setup starts straight away as in the else branch.
                if(!MyApplication.mBaseContext.getPrefBoolean("PKEY_HUANTENG_IS_LOGIN")){
                    DialogInfo.showTwoBtnDialog("已有幻腾帐号?","登录已有幻腾帐号,或者使用云居分配给你的幻腾帐号",
                            getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // One dialog choice creates an account through
                            // HuantengUtils.newAccount. A response with result true writes the
                            // token, device id, expiry and the login and bound flags to
                            // preferences before the devices are refreshed.
                            HuantengUtils.newAccount(new IOnRequsetDone<JSONObject>() {
                                @Override
                                public void OnRequsetDone(boolean mode, JSONObject jsonObject, JSONObject errormesg) {
                                    if(mode){
                                        try {
                                            if(jsonObject.getBoolean("result")){
                                                MyApplication.mBaseContext.setPrefBoolean("PKEY_HUANTENG_IS_LOGIN", true);
                                                MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_TOKEN", jsonObject.getString("access_token"));
                                                MyApplication.mBaseContext.setPrefString("PKEY_HUANTENG_DEVICE_UUID", jsonObject.getString("device_id"));
                                                // The expiry is stored as a long produced by
                                                // TimeUtil.getTimemile, which reads expires_in as a
                                                // date string in the given pattern rather than as a
                                                // duration.
                                                MyApplication.mBaseContext.setPrefLong("PKEY_HUANTENG_TOKEN_AVALIBETIME", TimeUtil.getTimemile(jsonObject.getString("expires_in"),"yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
                                                MyApplication.mBaseContext.setPrefBoolean("PKEY_IS_HUANTENG_BINDED", true);
                                                // the websocket's auth token, as after a log-in to HuanTeng
                                                HuantengUtils.getUserID();
                                                ThirdPartDeviceManager.getInstance().updateDevices();
                                                // The request finishes asynchronously. If the view
                                                // was destroyed meanwhile, ButterKnife.unbind has
                                                // nulled infos, so the list refresh and the setup
                                                // start are skipped.
                                                if (infos != null) {
                                                    // Called directly with null, which updateDevices
                                                    // never reads, to redraw the lists without waiting
                                                    // for a bus event.
                                                    updateDevices(null);
                                                    HuanTengSetup huanTengSetup = new HuanTengSetup(getActivity(), WaitConnectDevice.this);
                                                    setup = huanTengSetup;
                                                    huanTengSetup.found();
                                                }
                                            }
                                            else{
                                                // When result is false, the server's error text is
                                                // shown and no preference is changed.
                                                DialogInfo.ShowToast(jsonObject.getString("error"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    else{
                                        // On a failed request the error field of errormesg is
                                        // shown; any exception while reading it, including a null
                                        // errormesg, is only printed.
                                        LogManager.e("unknow error");
                                        try {
                                            DialogInfo.ShowToast(errormesg.getString("error"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The other dialog choice calls HuantengUtils.doLogin with the hosting
                            // activity and true.
                            HuantengUtils.doLogin(getActivity(), true);
                        }
                    }, "已有帐号", " 使用新帐号");
                }
                else{
                    // Each click builds a fresh setup and stores it in setup before found() runs,
                    // so a returning activity result reaches this instance.
                    HuanTengSetup huanTengSetup = new HuanTengSetup(getActivity(), WaitConnectDevice.this);
                    setup = huanTengSetup;
                    huanTengSetup.found();
                }
            }
        });
        connectyingshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same pattern: the newest setup replaces setup so that
                // onActivityResult reaches it.
                YingShiSetup yingShiSetup = new YingShiSetup(getActivity(), WaitConnectDevice.this);
                setup = yingShiSetup;
                yingShiSetup.found();
            }
        });
        startbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user is logged in but not yet bound, bindAllData is retried and nothing
                // is saved; otherwise the devices are stored and the rules are created.
                if(MyApplication.mBaseContext.getPrefBoolean("PKEY_HUANTENG_IS_LOGIN") &&
                        !MyApplication.mBaseContext.getPrefBoolean("PKEY_IS_HUANTENG_BINDED")){
                    DialogInfo.ShowToast("幻腾帐号绑定到magi失败，请点击重试");
                    ThirdPartAccounts.bindAllData();
                }
                else{
                    DialogInfo.showLoadingDialog(getActivity(),"正在设置联动逻辑");
                    {
                        // Each list is copied before its loop, so saving walks a fixed snapshot of
                        // the devices updateDevices last collected.
                        DevicesDB db = new DevicesDB(WaitConnectDevice.this.getContext());
                        List<HTBulbs> tempbulbses = new ArrayList<>();
                        tempbulbses.addAll(WaitConnectDevice.this.bulbses);
                        List<HTDoorSensor> tempdoorSensors = new ArrayList<>();
                        tempdoorSensors.addAll(doorSensors);
                        for (HTBulbs bulbs : tempbulbses){
                            db.addDevice(bulbs);
                        }
                        for (HTDoorSensor doorSensor : tempdoorSensors){
                            db.addDevice(doorSensor);
                        }
                        List<YingShiCamera> tempcameras = new ArrayList<>();
                        tempcameras.addAll(cameras);
                        for (YingShiCamera camera : tempcameras){
                            db.addDevice(camera);
                        }
                        // The loading dialog opened above stays up until this callback dismisses
                        // it, whatever the outcome.
                        IFTTT.creatIFTTT(new IOnRequsetDone<JSONObject>() {
                            @Override
                            public void OnRequsetDone(boolean mode, JSONObject jsonObject, JSONObject errormesg) {
                                DialogInfo.dismissDialog();
                                // fragmentchanged lets only the first successful callback set the
                                // configured flag and replace this fragment;
                                // commitAllowingStateLoss lets the replace go through even after
                                // the activity has saved its state.
                                if(mode && !fragmentchanged){
                                    fragmentchanged = true;
                                    MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_CONNFIGED_DEVICE", true);
                                    FragmentManager fragmentManager = getFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.fragment_container, new HongMainPageFragment());
                                    fragmentTransaction.commitAllowingStateLoss();
                                    DialogInfo.dismissDialog();
                                    DialogInfo.ShowToast("创建联动事件成功");
                                }
                                else{
                                    // Reached on failure, and also on any later success once
                                    // fragmentchanged is set; errormesg is appended through string
                                    // concatenation.
                                    DialogInfo.ShowToast("创建联动事件失败,请重试"+" \t" + errormesg);
                                }
                            }
                        });
                    }
                }
            }
        });
        // The button starts disabled. updateDevices enables it once at least one camera has been
        // found, and no code here disables it again.
        startbind.setClickable(false);
        startbind.setEnabled(false);
        return view;
    }


    /**
     * Set once the main page has replaced this fragment, and never reset.
     */
    private boolean fragmentchanged;
    /**
     * Filled by updateDevices and read by the startbind handler when saving; all three lists are
     * cleared and rebuilt on every update.
     */
    List<HTBulbs> bulbses = new ArrayList<>();
    List<HTDoorSensor> doorSensors = new ArrayList<>();
    List<YingShiCamera> cameras = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so DevicesUpdated events posted while the fragment is
        // paused do not reach updateDevices.
        CustomBusProvider.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        CustomBusProvider.unregister(this);
    }

    /**
     * Merges configured and unconfigured devices, sorts them by type into the three lists, and
     * updates each type's text and icon as it goes. A type with no device keeps whatever text it
     * had before.
     */
    @Subscribe
    public void updateDevices(DevicesUpdated updated){
        List<DeviceObjs> deviceObjses = ThirdPartDeviceManager.getInstance().getConfigedDeviceList();
        deviceObjses.addAll(ThirdPartDeviceManager.getInstance().getUnConfigedDeviceList());
        // The count comes from getConnectDevices, not from the merged list walked below. It stays
        // visible only when no camera is found, because the camera branch overwrites infos.
        String content = "当前已经发现"+ThirdPartDeviceManager.getInstance().getConnectDevices().size() + "个设备" +" \n" ;
        bulbses.clear();
        doorSensors.clear();
        cameras.clear();
        // Removing the old buttons first keeps one button per camera even when this method runs
        // many times.
        cameraSetWarpper.removeAllViews();
        for(DeviceObjs deviceObj : deviceObjses){
            if(deviceObj instanceof HTBulbs){
                bulbses.add((HTBulbs) deviceObj);
                // The text is rewritten after each add, so it ends with the final count; for
                // example, three bulbs leave the count at 3.
                bulbinfos.setText("已经发现了#个灯泡".replace("#",""+bulbses.size()));
                Drawable drawable;
                if(bulbses.size() > 0){
                    drawable = getResources().getDrawable(R.drawable.ic_right_green);
                }
                else{
                    drawable = getResources().getDrawable(R.drawable.ic_wrong_red);
                }
                // The new icon reuses the bounds of the left drawable already on the TextView, so
                // the layout must supply one; index 0 is the left position.
                drawable.setBounds(bulbinfos.getCompoundDrawables()[0].getBounds());
                bulbinfos.setCompoundDrawables(drawable, null,null,null);
            } else if(deviceObj instanceof HTDoorSensor){
                doorSensors.add((HTDoorSensor) deviceObj);
                doorinfos.setText("已经发现了#个门磁".replace("#",""+doorSensors.size()));
                Drawable drawable;
                if(doorSensors.size() > 0){
                    drawable = getResources().getDrawable(R.drawable.ic_right_green);
                }
                else{
                    drawable = getResources().getDrawable(R.drawable.ic_wrong_red);
                }
                drawable.setBounds(doorinfos.getCompoundDrawables()[0].getBounds());
                doorinfos.setCompoundDrawables(drawable, null,null,null);
            }
            else if(deviceObj instanceof YingShiCamera){
                LogManager.e(deviceObj.getMac());
                cameras.add((YingShiCamera) deviceObj);
                camerainfos.setText("已经发现了#个摄像头".replace("#",""+cameras.size()));
                Drawable drawable;
                if(cameras.size() > 0){
                    drawable = getResources().getDrawable(R.drawable.ic_right_green);
                }
                else{
                    drawable = getResources().getDrawable(R.drawable.ic_wrong_red);
                }
                drawable.setBounds(camerainfos.getCompoundDrawables()[0].getBounds());
                camerainfos.setCompoundDrawables(drawable, null,null,null);
            }
        }
        infos.setText(content);
        // Only a found camera enables startbind; bulbs and door sensors do not affect it.
        if(cameras.size() > 0){
            infos.setText("已经发现了所需设备~~,\n请打开萤石摄像头的移动侦测并关闭萤石摄像头的视频加密选项\n 然后点击开始使用");
            infos.setTextColor(getResources().getColor(com.gc.materialdesign.R.color.green));
            startbind.setEnabled(true);
            startbind.setClickable(true);
            // Buttons are numbered from 1 because i is incremented before use, so two cameras give
            // labels ending in 1 and 2.
            int i = 0;
            for(final YingShiCamera camera : cameras){
                i++;
                Button button = new Button(getContext());
                button.setText("设置摄像头"+i);
                cameraSetWarpper.addView(button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without camera info there are no device and camera ids to open the
                        // settings page with, so only a toast is shown.
                        if(camera.getCameraInfo() != null){
                            EzvizAPI.getInstance().gotoSetDevicePage(camera.getCameraInfo().getDeviceId(), camera.getCameraInfo().getCameraId());
                        }
                        else{
                            DialogInfo.ShowToast("该摄像头暂时无法设置");
                        }
                    }
                });
            }
        }
    }

    /**
     * These fields are package-private so that the ViewBinder in this package can assign them.
     */
    @Bind(R.id.infos)
    TextView infos;
    @Bind(R.id.bulbinfos)
    TextView bulbinfos;
    @Bind(R.id.doorinfos)
    TextView doorinfos;
    @Bind(R.id.camerainfos)
    TextView camerainfos;

    @Bind(R.id.connecthuanteng)
    LinearLayout connecthuanteng;

    @Bind(R.id.connectyingshi)
    LinearLayout connectyingshi;

    @Bind(R.id.cameraSetWarpper)
    LinearLayout cameraSetWarpper;

    @Bind(R.id.startbind)
    Button startbind;
    @Bind(R.id.container)
    LinearLayout container;

    /**
     * The setup whose QR scan is running; the scan's result is handed to it.
     */
    private AddDeviceAbs setup;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // setup stays null until a setup panel is clicked. requestCode is not checked, so any
        // result reaching this fragment goes to the latest setup, and data may be null.
        if (setup != null) {
            setup.onResult(data, resultCode);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields, so asynchronous callbacks that arrive later must not assume
        // they are set.
        ButterKnife.unbind(this);
    }
}
