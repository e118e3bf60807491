/*
 * Discovers cameras from a cloud account through the EzvizAPI SDK. The constructor calls init.
 * init sets the SDK log flag and initializes the SDK with an app key chosen by debug mode and
 * server URLs read from preferences. When logged in, it also refreshes the token once the stored
 * refresh time has passed and starts the push service. Tick calls firstInit on every third tick.
 * firstInit fetches the first page of up to 30 cameras. A camera with status 1 that is not yet
 * connected is added as a found device. Any other camera is removed and added as offline when no
 * stored info exists.
 */
package com.renbenix.mainaplication.thirdpart.finder;

import android.content.Context;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.net.ThirdPartAccounts;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.yingshi.YingShiCamera;
import com.renbenix.mainaplication.thirdpart.yingshi.YingshiUtil;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.req.GetCameraInfoList;
import com.videogo.openapi.bean.resp.CameraInfo;
import com.videogo.util.LogUtil;

import java.util.List;

import rx.Subscriber;

public class YingShiFounder extends AbstractFinder {
    /**
     * Never reset, so firstInit runs on Tick calls 1, 4, 7 and so on, when the count is a multiple
     * of 3.
     */
    int tickCount = 0;

    /**
     * 萤石api地址
     */
    private static final String WEB_URL = "https://auth.ys7.com";
    /**
     * Both URLs are only defaults. Preference values replace them in init.
     */
    private static final String API_URL = "https://open.ys7.com";
    private static String APP_KEY = "";

    static {
        // The key is chosen once, when the class loads, from the debug flag.
        if (LogManager.DEBUG_MODE) {
            APP_KEY = "YOUR_EZVIZ_DEBUG_APP_KEY";
        } else {
            APP_KEY = "YOUR_EZVIZ_APP_KEY";
        }
    }


    private Context context;

    public YingShiFounder(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public static void init() {
        LogUtil.DEBUG = LogManager.DEBUG_MODE;
        // When the preference was never written, it counts as true, so the SDK is initialized by
        // default.
        if (MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_SDK_INITED", true)) {
            EzvizAPI.init(MyApplication.getInstance(), APP_KEY);
            EzvizAPI.getInstance().setServerUrl(MyApplication.mBaseContext.getPrefString("PKEY_YINGSHI_API_URL", API_URL),
                    MyApplication.mBaseContext.getPrefString("PKEY_YINGSHI_WEB_URL", WEB_URL));
            //自动登录
            if (MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_IS_LOGIN")) {
                //检查refresh
                if (System.currentTimeMillis() > MyApplication.mBaseContext.getPrefLong("PKEY_YINGSHI_REFRESH_TIME")) {
                    // The refresh result is not used here. Errors are only logged, and the push
                    // service below starts either way.
                    ThirdPartAccounts.refreshYingshiToken().subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            LogManager.printStackTrace(e);
                        }

                        @Override
                        public void onNext(Object o) {

                        }
                    });
                }
                AndroidpnUtils.startPushServer(MyApplication.context);
            }
        }
    }


    @Override
    public void Tick() {
        if (tickCount % 3 == 0) {
            firstInit();
        }
        tickCount++;
    }

    @Override
    public boolean firstInit() {
        if (MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_SDK_INITED", true)) {
            if (MyApplication.mBaseContext.getPrefBoolean("PKEY_YINGSHI_IS_LOGIN")) {
                GetCameraInfoList mGetCameraInfoList = new GetCameraInfoList();
                // Only the first page is requested, so an account with more than 30 cameras
                // reports only 30 per poll.
                mGetCameraInfoList.setPageSize(30);
                mGetCameraInfoList.setPageStart(0);
                try {
                    List<CameraInfo> result = EzvizAPI.getInstance().getCameraInfoList(mGetCameraInfoList);
                    for (CameraInfo info : result) {
                        LogManager.i(info.getStatus() + "|" + info.getDeviceSerial());
                        if (info.getStatus() == 1) {
                            // The serial is upper-cased for every manager lookup, so a serial
                            // reported as "ab12" and one reported as "AB12" map to the same
                            // device.
                            if (!ThirdPartDeviceManager.getInstance().isConnectDev(info.getDeviceSerial().toUpperCase())) {//是否记录过的设备
                                YingShiCamera camera = new YingShiCamera(info);
                                camera.setName(info.getCameraName());

                                DeviceObjs oldDevice = ThirdPartDeviceManager.getInstance().getLocalConnectDevice(info.getDeviceSerial().toUpperCase());
                                // Copying the room from the stored connected device keeps the room
                                // already assigned to this serial.
                                if (oldDevice != null) {
                                    camera.setRoom(oldDevice.getRoom());
                                }
                                LogManager.e(info.getDeviceSerial());
                                ThirdPartDeviceManager.getInstance().addFoundedLocalDevice(camera);
                            }
                        } else {
                            // A camera whose status is not 1 is first dropped from the connected
                            // devices. It is listed as offline only when the manager holds no
                            // stored info for its serial.
                            ThirdPartDeviceManager.getInstance().removeLocalDevice(info.getDeviceSerial().toUpperCase());
                            YingShiCamera camera = new YingShiCamera(info.getDeviceSerial().toUpperCase());
                            camera.setName(info.getCameraName());
                            if (ThirdPartDeviceManager.getInstance().getDeviceInfo(info.getDeviceSerial().toUpperCase()) == null) {
                                ThirdPartDeviceManager.getInstance().addFoundOffLineDevice(camera);
                            }
                        }
                    }
                } catch (BaseException e) {
                    LogManager.printStackTrace(e);
                    // On error code 10002, validateToken is called only while the flag is unset.
                    // The flag is then set, so later failures with the same code do not call it
                    // again.
                    if (e.getErrorCode() == 10002) {
                        if (!MyApplication.mBaseContext.getPrefBoolean("PKEY_BOOLEAN_YINGSHI_NEEDVALIDATE")) {
                            YingshiUtil.validateToken(context);
                        }
                        MyApplication.mBaseContext.setPrefBoolean("PKEY_BOOLEAN_YINGSHI_NEEDVALIDATE", true);
                    }
                }
            }
        }
        // The result comes from the parent class, whatever the fetch outcome.
        return super.firstInit();
    }

    @Override
    public boolean TickCheck(String content, String remoteIp) {
        // Always false, so discovery comes only from the periodic cloud query.
        return false;
    }

    @Override
    public void stop() {
    }
}
