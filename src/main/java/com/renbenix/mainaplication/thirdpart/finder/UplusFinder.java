/*
 * Connects the uSDK device SDK to ThirdPartDeviceManager. The constructor starts the SDK on a
 * background thread, subscribes the handler to device-list changes and then calls firstInit.
 * firstInit optionally logs in for remote devices and subscribes to every locally listed device.
 * refresh walks the SDK's device list, wraps each device not yet connected in a class chosen by
 * its type identifier, and reports it as found, offline or removed according to its status. SDK
 * notices reach the handler, which forwards per-device data and alarms to listeners registered by
 * mac in mStatusChangeListens and re-runs refresh on list and state changes; Tick also re-runs
 * refresh on a fixed count.
 */
package com.renbenix.mainaplication.thirdpart.finder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.haier.uhome.usdk.api.uSDKDevice;
import com.haier.uhome.usdk.api.uSDKDeviceAlarm;
import com.haier.uhome.usdk.api.uSDKDeviceManager;
import com.haier.uhome.usdk.api.uSDKDeviceStatusConst;
import com.haier.uhome.usdk.api.uSDKDeviceTypeConst;
import com.haier.uhome.usdk.api.uSDKErrorConst;
import com.haier.uhome.usdk.api.uSDKLogLevelConst;
import com.haier.uhome.usdk.api.uSDKManager;
import com.haier.uhome.usdk.api.uSDKNotificationCenter;
import com.haier.uhome.usdk.api.uSDKTransparentMessage;
import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.thirdpart.HaierUnKownDevice;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.haier.HaierAC;
import com.renbenix.mainaplication.thirdpart.haier.HaierDevice;
import com.renbenix.mainaplication.thirdpart.haier.HaierFrige;
import com.renbenix.mainaplication.thirdpart.haier.HaierKQHZ;
import com.renbenix.mainaplication.thirdpart.haier.HaierNetUtil;
import com.renbenix.mainaplication.thirdpart.haier.HaierOven;
import com.renbenix.mainaplication.thirdpart.haier.HaierRSQ;
import com.renbenix.mainaplication.thirdpart.haier.HaierWashMachine;
import com.renbenix.mainaplication.util.IOnRequsetDone;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UplusFinder extends AbstractFinder {

    public UplusFinder(Context dlnaUtilsContext) {
        super(dlnaUtilsContext);
        this.context = dlnaUtilsContext;
        // The SDK is started off the calling thread; firstInit runs only after startSDK returns
        // and the list-change subscription is in place. The handler field already exists here
        // because field initializers run before the rest of the constructor body.
        new Thread(new Runnable() {
            @Override
            public void run() {

                uSDKManager manager = uSDKManager.getSingleInstance();
                uSDKErrorConst error = manager.startSDK(dlnaUtilsContext);
                // 调试日志级别
                LogManager.e(error + " error");
                manager.initLog(uSDKLogLevelConst.USDK_LOG_DEBUG, true);
                uSDKNotificationCenter center = uSDKNotificationCenter.defaultCenter();
                center.subscribeDeviceListChanged(handler, uSDKDeviceTypeConst.ALL_TYPE);
                firstInit();
            }
        }).start();
    }

    /**
     * Counts Tick calls; refresh runs when it reaches a multiple of 40.
     */
    private int i;
    private Context context;

    @Override
    public void Tick() {
        // Resetting to 1 instead of 0 makes the first refresh fall on the 40th call and each later
        // one 39 calls apart (1 up to 40).
        i++;
        if (i % 40 == 0) {
            i = 1;
            refresh();
        }
    }

    @Override
    public boolean firstInit() {


        // The remote path runs only when the stored login flag is true. It is asynchronous, so the
        // local subscription and refresh below do not wait for it.
        if (MyApplication.mBaseContext.getPrefBoolean("PKEY_HAIER_IS_LOGIN")) {
            HaierNetUtil.getUserDevices(new IOnRequsetDone<JSONObject>() {

                @Override
                public void OnRequsetDone(boolean mode, JSONObject objs, JSONObject errormsg) {
                    if (mode) {
                        LogManager.e(objs.toString());
                        try {
                            // Each entry must hold mac, type.typeIdentifier, status.online and the
                            // version.smartlink fields. A missing field throws JSONException,
                            // which abandons the whole list; the exception is logged and
                            // getPMSInfo is never requested.
                            JSONArray devices = objs.getJSONArray("devices");
                            List<uSDKDevice> deviceRemoteCtrlInfo=new ArrayList<>();
                            for (int i = 0; i < devices.length(); i++) {
                                JSONObject deviceinfo = devices.getJSONObject(i);
                                String mac = deviceinfo.getString("mac");
                                String typeID = deviceinfo.getJSONObject("type").getString("typeIdentifier");
                                uSDKDeviceStatusConst usdkdsc = deviceinfo.getJSONObject("status").getBoolean("online") ? uSDKDeviceStatusConst.STATUS_ONLINE : uSDKDeviceStatusConst.STATUS_OFFLINE;
                                String  smartLinkSoftVersion = deviceinfo.getJSONObject("version").getJSONObject("smartlink").getString("smartLinkSoftwareVersion");
                                String  smartLinkPlatForm = deviceinfo.getJSONObject("version").getJSONObject("smartlink").getString("smartLinkPlatform");
                                // Remote instances are built from server data alone, marked online
                                // or offline from status.online, and are later handed to
                                // remoteUserLogin.
                                uSDKDevice uDevice = uSDKDevice.newRemoteDeviceInstance(mac, typeID, usdkdsc, smartLinkSoftVersion, smartLinkPlatForm);
                                deviceRemoteCtrlInfo.add(uDevice);
                            }
                            HaierNetUtil.getPMSInfo(new IOnRequsetDone<JSONObject>() {
                                @Override
                                public void OnRequsetDone(boolean mode, JSONObject objs, JSONObject errormesg) {
                                    if(mode){
                                        LogManager.e(objs.toString());
                                        try {
                                            String uri= objs.getJSONObject("appAdapter").getString("uri");
                                            String[] urlinfos=uri.split(":");
                                            LogManager.e(urlinfos.length+"");
                                            if(urlinfos.length==3){
                                                String ip=urlinfos[1].substring(2);
                                                int port=Integer.valueOf(urlinfos[2]);
                                                LogManager.e("ip "+ip+"   ,port "+ port);
                                                //请输入APP在海尔服务平台（PMS平台）注册得到的access_token
                                                uSDKDeviceManager.getSingleInstance().remoteUserLogin(MyApplication.mBaseContext.getPrefString("PKEY_HAIER_TOKEN"), ip, port, deviceRemoteCtrlInfo);
                                                refresh();
                                            }
                                        } catch (JSONException e) {
                                            LogManager.printStackTrace(e);
                                        }
                                    }else{
                                        LogManager.e("get pms info fail");
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            LogManager.printStackTrace(e);
                        }
                    } else {
                        LogManager.e("get remote device fail");
                    }
                }
            });
        }

        // Subscribes the handler to notices for every device the SDK already lists, so their state
        // changes reach dispatchMessage.
        uSDKDeviceManager deviceManager = uSDKDeviceManager.getSingleInstance();
        ArrayList<uSDKDevice> mdevices = deviceManager.getDeviceList();
        LogManager.e(mdevices.size() + "size ");
        uSDKNotificationCenter center = uSDKNotificationCenter.defaultCenter();
        ArrayList<String> devicemacs = new ArrayList<>();

        for (uSDKDevice device : mdevices) {
            devicemacs.add(device.getDeviceMac());
        }
        center.subscribeDevice(handler, devicemacs);
        refresh();
        return super.firstInit();
    }

    @Override
    public boolean TickCheck(String ip, String macAddr) {
        return false;
    }

    /**
     * Does nothing: the SDK session, subscriptions and registered listeners are all left in place.
     */
    @Override
    public void stop() {

    }

    // Runs on the start thread (firstInit) and on the main thread (notices, Tick): one at a time, so
    // a device is made once and the one kept is the one that gets its notices.
    private synchronized void refresh() {
        uSDKDeviceManager deviceManager = uSDKDeviceManager.getSingleInstance();
        ArrayList<uSDKDevice> mdevices = deviceManager.getDeviceList();
        LogManager.e(mdevices.size() + "");
        for (uSDKDevice device : mdevices) {

            LogManager.i(device.getStatus().name() + "  " + device.getTypeIdentifier() + "  " + device.getDeviceMac() + "   " + device.getIp() + "  " + device.getType() + "");
            LogManager.i(device.getTypeIdentifier());
            DeviceObjs deviceObjs = null;
            // A device that ThirdPartDeviceManager already reports as connected is skipped:
            // deviceObjs stays null, so neither the switch nor the status branch below touches it.
            if (!ThirdPartDeviceManager.getInstance().isConnectDev(device.getDeviceMac())) {
                // Maps type identifier strings to wrapper classes, and several identifiers share
                // one class. Each wrapper receives this finder, so it can register for its mac
                // through addChangeListenter.
                switch (device.getTypeIdentifier()) {
                    case "101c120024000810140d00118003940000000000000000000000000000000000":
                        deviceObjs = new HaierKQHZ(device, this);
                        break;
                    case "111c120024000810060500418001840000000000000000000000000000000000":
                    case "111c120024000810060400418002540000000000000000000000000000000000":
                        deviceObjs = new HaierRSQ(device, this);
                        break;
                    case "111c120024000810010400618002760000000000000000000000000000000000":
                    case "101c120024000810010200618000674200000500000000000000000000000000":
                    case "111c1200240008100101006180026148494c0000000000000000000000000000":
                    case "111c1200240008100103006180026148494c0000000000000000000000000000":
                    case "111c120024000810010100618001800000000000000061800178410000000000":
                    case "111c120024000810010100618001800000000001000061800178000000000000":
                    case "111c120024000810010100618001800000000002000061800178410000000000":
                    case "111c120024000810010100618002454100000000000061800246000000000000":
                    case "111c120024000810010100618002454300000000000061800246000000000000":
                    case "111c120024000810010100618002454400000000000000000000000000000000":
                    case "111c120024000810010100618002454400000001000000000000000000000000":
                    case "111c120024000810010100618002454700000000000000000000000000000000":
                    case "111c120024000810010300618002450000000000000061800138410000000000":
                        deviceObjs = new HaierFrige(device, this);
                        break;
                    case "101c120024000810040100318000690000000000000000000000000000000000":
                        deviceObjs = new HaierWashMachine(device, this);
                        break;
                    case "101c1200240008101e0202918000170000000000000000000000000000000000":
                        deviceObjs = new HaierOven(device, this);
                        break;
                    case "00000000000000008080000000041410":
                        deviceObjs = new HaierAC(device, this);
                        break;
                    // An unrecognized identifier still yields a placeholder device; the identifier
                    // is logged and sent as a MobclickAgent event.
                    default:
                        LogManager.e(device.getTypeIdentifier());
                        deviceObjs = new HaierUnKownDevice("海尔未知设备", device.getTypeIdentifier());
                        MobclickAgent.onEvent(context, "uplusTypeIdentifier", device.getTypeIdentifier());
                        break;


                }
            }
            if (deviceObjs != null) {
                // READY: the room stored earlier is copied, SDK wrappers refresh their current
                // status, and the device is reported as found.
                if (device.getStatus().equals(uSDKDeviceStatusConst.STATUS_READY)) {
                    DeviceObjs olddevice = ThirdPartDeviceManager.getInstance().getDeviceInfo(deviceObjs.getMac());
                    if (olddevice != null) {
                        deviceObjs.setRoom(olddevice.getRoom());
                    }
                    if (deviceObjs instanceof HaierDevice) {
                        ((HaierDevice) deviceObjs).refreshStatus();
                    }
                    ThirdPartDeviceManager.getInstance().addFoundedLocalDevice(deviceObjs);
                } else if (device.getStatus().equals(uSDKDeviceStatusConst.STATUS_ONLINE)) {
                    // ONLINE but not ready: subscribes to this one mac, so a later state notice
                    // re-runs refresh, and lists the device as offline only if the manager has no
                    // record of it.
                    uSDKNotificationCenter center = uSDKNotificationCenter.defaultCenter();
                    ArrayList<String> devicemacs = new ArrayList<>();

                    devicemacs.add(device.getDeviceMac());
                    LogManager.e("register");
                    center.subscribeDevice(handler, devicemacs);


                    if (ThirdPartDeviceManager.getInstance().getDeviceInfo(deviceObjs.getMac()) == null) {
                        ThirdPartDeviceManager.getInstance().addFoundOffLineDevice(deviceObjs);
                    }
                } else {
                    // Any other status removes the device from the local list, then adds it as
                    // offline when getDeviceInfo returns null for its mac.
                    ThirdPartDeviceManager.getInstance().removeLocalDevice(deviceObjs.getMac());
                    if (ThirdPartDeviceManager.getInstance().getDeviceInfo(deviceObjs.getMac()) == null) {
                        ThirdPartDeviceManager.getInstance().addFoundOffLineDevice(deviceObjs);
                    }

                }
            }


        }
    }

    /**
     * Holds one listener per device mac; a later addChangeListenter call for the same mac replaces
     * the earlier listener.
     */
    private final HashMap<String, IOnDataReciver> mStatusChangeListens = new HashMap<>();

    /**
     * onData gets the notice code with the transparent message, or with null for the single-device
     * status notices 103 and 104; onAlarmData gets code 105 and the text of one alarm.
     */
    public interface IOnDataReciver {
        void onAlarmData(int what, String messageContent);

        void onData(int what, uSDKTransparentMessage obj);
    }

    public void addChangeListenter(IOnDataReciver onStatusChangeListener, String deviceMac) {
        mStatusChangeListens.put(deviceMac, onStatusChangeListener);
    }

    /**
     * Built with the no-argument constructor, so messages are delivered on the Looper of the
     * thread that constructs the finder. Overriding dispatchMessage lets every notice be inspected
     * after the default handling.
     */
    private final android.os.Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            uSDKTransparentMessage irmsg;
            try {
                // A transparent message goes to the listener registered for its mac. If none is
                // registered, the lookup throws; like any failure in this block, that is only
                // logged, and the switch below still runs.
                if (msg.obj instanceof uSDKTransparentMessage) {
                    irmsg = (uSDKTransparentMessage) msg.obj;
                    mStatusChangeListens.get(irmsg.getDeviceMac()).onData(msg.what, irmsg);
                } else if (msg.obj instanceof HashMap) {
                    LogManager.e(msg.what + "|" + msg.obj.toString());
                }
            } catch (Exception e) {
                LogManager.printStackTrace(e);
            }

            // Codes 101 and 102 (logged as list and online changes) and 120, 123 and 124 re-run
            // refresh; 106 logs the message content; 122 is only logged.
            switch (msg.what) {
                case 101:
                    LogManager.e("DEVICE_LIST_CHANGED_NOTIFY");
                    refresh();
                    break;
                case 102:
                    LogManager.e("DEVICE_ONLINE_CHANGED_NOTIFY");
                    refresh();
                    break;

                case 106:
                    LogManager.e("DEVICE_INFRARED_INFO_NOTIFY");
                    irmsg = (uSDKTransparentMessage) msg.obj;
                    if (irmsg != null) {
                        String irData = irmsg.getMessageContent();
                        LogManager.e(irData);
                    }
                    break;

                case 122:
                    LogManager.e("SUB_DEVICE_ALARM_NOTIFY");
                    break;

                case 103:
                case 104:
                    LogManager.e(msg.obj.toString());
                    // Status payloads are maps keyed by mac. Only a single-entry map names one
                    // device to notify, while the status-changed bus event fires for every such
                    // notice.
                    if (((HashMap) msg.obj).size() == 1) {
                        String mac = String.valueOf(((HashMap) msg.obj).keySet().toArray()[0]);
                        if (mStatusChangeListens.get(mac) != null)
                            mStatusChangeListens.get(mac).onData(msg.what, null);
                    }
                    CustomBusProvider.DeviceStatusChanged();
                    break;
                // 设备告警信息
                case 105:
                    if (msg.obj instanceof HashMap) {
                        LogManager.e(msg.what + "|" + msg.obj.toString());
                        if (((HashMap) msg.obj).size() == 1) {
                            String mac = String.valueOf(((HashMap) msg.obj).keySet().toArray()[0]);
                            // The map's value for the mac is taken as a list of uSDKDeviceAlarm,
                            // and each alarm's message is passed to the listener separately.
                            ArrayList<uSDKDeviceAlarm> values = (ArrayList<uSDKDeviceAlarm>) ((HashMap) msg.obj).get(mac);
                            for (uSDKDeviceAlarm alarm : values) {
                                LogManager.e(mac + "|" + alarm.getAlarmMessage());
                                if (mStatusChangeListens.get(mac) != null)
                                    mStatusChangeListens.get(mac).onAlarmData(msg.what, alarm.getAlarmMessage());
                            }

                        }
                    }
                    break;

                case 120:
                case 123:
                case 124:
                    refresh();
                    break;
            }
        }
    };
}
