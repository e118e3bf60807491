/*
 * Keeps a connection to one gateway through NetSDK and mirrors the devices that gateway reports
 * into ThirdPartDeviceManager. The gateway ID and password come from preferences and are read at
 * construction and again on every AccountUpdated bus event. Each reload calls connect, which does
 * the SDK setup on a new background thread. SDK events arrive in the callback field: a successful
 * gateway connection sets isConnected and requests the device list, DeviceUp builds a
 * TalletroDevice wrapper and caches it in mDeviceHash by devID, and later data events find that
 * wrapper and pass it endpoint data. Tick sends a heartbeat only while isConnected is true.
 */
package com.renbenix.mainaplication.thirdpart.finder;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cc.talletro.ihome.wan.MessageCallback;
import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.MonitorInfo;
import cc.talletro.ihome.wan.entity.RegisterInfo;
import cc.talletro.ihome.wan.entity.RoomInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.util.AppType;
import cc.talletro.ihome.wan.util.MD5Util;
import cc.talletro.ihome.wan.util.StringUtil;

import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.SystemUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.notify.events.AccountUpdated;
import com.renbenix.mainaplication.thirdpart.HaierUnKownDevice;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.talletro.TalleTroDoorIndution;
import com.renbenix.mainaplication.thirdpart.talletro.TalleTroGasSensor;
import com.renbenix.mainaplication.thirdpart.talletro.TalleTroIRIndution;
import com.renbenix.mainaplication.thirdpart.talletro.TalleTroParkSpaceSensor;
import com.renbenix.mainaplication.thirdpart.talletro.TalleTroSmokeSensor;
import com.renbenix.mainaplication.thirdpart.talletro.TalleTroWaterValve;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroAirSensor;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroBind1ISwitch;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroBind2ISwitch;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroBind3ISwitch;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroBind4Switch;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroBlindsController;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroCurtainController;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroDevice;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroElerctronWall;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroFirstDoorLock;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroGasValve;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroIRController;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroMoveMeasureSocket;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroMoveSocket;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPosition1Socket;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPosition2Socket;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPositon1RegulateCurtain;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPositon2RegulateCurtain;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPostion1Light;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPostion2Light;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPostion3Light;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroPostion4Light;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroRegulaterLight;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroSecondDoorLock;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroThirdDoorLock;
import com.renbenix.mainaplication.thirdpart.talletro.TalletroUrgentButton;
import com.renbenix.mainaplication.util.DialogInfo;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Set;

/**
 * Finder for gateway-backed devices; it is registered on the custom bus, so it must stay reachable
 * for onAccountUp to keep firing.
 */
public class Wulianfinder extends AbstractFinder {
    /**
     * Becomes true only when ConnectGateway reports msgID 0; it is cleared at the start of every
     * ConnectGateway call and on DisConnectGateway. It is written from SDK callbacks and read by
     * Tick.
     */
    private boolean isConnected;
    /**
     * Maps gateway devID to its wrapper; DeviceUp adds entries, DeviceDown removes them, and
     * DeviceData and SetDeviceInfo route updates through it, dropping any devID that is not
     * present.
     */
    private final HashMap<String, TalletroDevice> mDeviceHash = new HashMap<>();
    /**
     * Read once here and replaced by onAccountUp; used for the socket setup, for reconnect
     * requests and for the device list refresh.
     */
    private String gateWayID = MyApplication.mBaseContext.getPrefString("PKEY_TALLETRO_GATEWAY_ID");
    /**
     * Never sent as stored: every use passes it through MD5Util.encrypt first.
     */
    private String passwd = MyApplication.mBaseContext.getPrefString("PKEY_TALLETRO_PASSWORD");
    /**
     * Overwritten from SystemUtil.getDeviceId each time the connect worker gets past the
     * credential check.
     */
    private String deviceid ;
    /**
     * connect only starts a thread, so the constructor returns before any gateway reply and
     * mDeviceHash is still empty here. With empty stored credentials nothing connects until an
     * AccountUpdated event arrives.
     */
    public Wulianfinder(Context context) {
        super(context);
        connect();
        CustomBusProvider.register(this);



    }
    @Subscribe
    public void onAccountUp(AccountUpdated event) {
        gateWayID = MyApplication.mBaseContext.getPrefString("PKEY_TALLETRO_GATEWAY_ID");
        passwd = MyApplication.mBaseContext.getPrefString("PKEY_TALLETRO_PASSWORD");
        connect();
    }
    @Override
    public boolean firstInit() {
        for (TalletroDevice device : mDeviceHash.values()) {
            ThirdPartDeviceManager.getInstance().addFoundedLocalDevice(device);
        }
        return true;
    }

    /**
     * Each call starts a separate thread, so two quick calls (constructor, then an account update)
     * run two setup sequences. Inside, NetSDK.init must come first to install the callback, then
     * initClientSocketParams, then connect.
     */
    private void connect(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                // TextUtils.isEmpty treats null and "" alike, so a missing preference also ends
                // the attempt quietly and leaves isConnected unchanged.
                if (TextUtils.isEmpty(gateWayID)||TextUtils.isEmpty(passwd)){
                    return;
                }
                deviceid  = SystemUtil.getDeviceId(MyApplication.context);
                RegisterInfo regInfo = getRegisterInfo();
                NetSDK.init(callback);
                // The password goes to the SDK only as an MD5Util digest, and the registration
                // info is rebuilt from the telephony state on each attempt.
                NetSDK.initClientSocketParams(gateWayID,  MD5Util.encrypt(passwd), regInfo);
                NetSDK.connect();
            }
        }).start();


    }

    @Override
    public void Tick() {
        if (isConnected)
        NetSDK.sendHeartMsg();
    }

    @Override
    public boolean TickCheck(String val, String IP) {
        return false;
    }

    @Override
    public void stop() {

    }
    /**一、MessageCallback处理网关和设备状态回调消息**/
    private final MessageCallback callback = new MessageCallback() {

        @Override
        public void ConnectGateway(int msgID, String appID,GatewayInfo gwInfo) {
            LogManager.e(appID + " " + msgID +" "+ gwInfo.getAppID());
            isConnected = false;
            if (msgID==0) {
                isConnected = true;
                // On success the device list is requested at once; the null second argument is
                // passed as is.
                NetSDK.sendRefreshDevListMsg(gateWayID, null);
                // The login flag is stored before the bus is told the account changed, so
                // listeners see the updated preference.
                MyApplication.mBaseContext.setPrefBoolean("PKEY_TALLETRO_IS_LOGIN",true);
                CustomBusProvider.MyAccountChanged();
            } else if (msgID==11) {
                // gateway offline: ask it to connect again
                RegisterInfo regInfo = getRegisterInfo();
                // Uses the same stored gateway ID and hashed password as the first attempt, with
                // freshly built registration info.
                NetSDK.sendConnectGwMsg(gateWayID,
                        MD5Util.encrypt(passwd), regInfo);
                LogManager.e("网关不在线");
            } else if (msgID==12) {
                LogManager.e("网关账号错误");
                DialogInfo.ShowToast("网关账号错误，请重新登陆");
                MyApplication.mBaseContext.setPrefBoolean("PKEY_TALLETRO_IS_LOGIN",false);
            } else if (msgID==13) {
                LogManager.e("网关密码错误");
                DialogInfo.ShowToast("网关账号错误，请重新登陆");
                MyApplication.mBaseContext.setPrefBoolean("PKEY_TALLETRO_IS_LOGIN", false);
            } else if (msgID==14){
                LogManager.e("服务器地址异常");
            } else if (msgID==15){
                LogManager.e("服务器连接数已满");
            }else {
                LogManager.e("网关连接失败");
            }
        }

        @Override
        public void DisConnectGateway(int msgID, String appID) {
            LogManager.e(appID + " " + msgID+ " ");
            isConnected = false;
        }

        @Override
        public void GatewayData(int msgID, String appID) {
            LogManager.e(appID + " " + msgID+ " ");
        }

        @Override
        public void GatewayDown(String devID) {
            LogManager.e(devID);
        }

        @Override
        public void DeviceUp(DeviceInfo devInfo,
                             Set<DeviceEPInfo> epInfos,boolean flag) {
            LogManager.e(devInfo.getDevID() + " " + devInfo.getType());
            if (mDeviceHash.containsKey(devInfo.getDevID())){
                mDeviceHash.get(devInfo.getDevID()).updateDeviceInfo(devInfo);
                return;
            }
            TalletroDevice device;
             // Type codes map one to one onto device classes, except "17", "1702", "1703" and
             // "42", which all become TalletroAirSensor. Any code not listed falls back to
             // HaierUnKownDevice carrying the raw type string, so an unlisted device still appears
             // in the manager instead of being dropped.
             switch (devInfo.getType()){
                 case "09":
                     device = new TalleTroGasSensor(devInfo);
                     break;
                 case "28":
                     device = new TalleTroWaterValve(devInfo);
                     break;
                 case "16":
                     device = new TalletroMoveSocket(devInfo);
                     break;
                 case "13":
                     device = new TalletroMoveMeasureSocket(devInfo);
                     break;
                 case "50":
                     device = new TalletroPosition1Socket(devInfo);
                     break;
                 case "51":
                     device = new TalletroPosition2Socket(devInfo);
                     break;
                 case "10":
                     device = new TalletroGasValve(devInfo);
                     break;
                 case "04":
                     device = new TalletroUrgentButton(devInfo);
                     break;
                 case "12":
                     device = new TalletroRegulaterLight(devInfo);
                     break;
                 case "61":
                     device = new TalletroPostion1Light(devInfo);
                     break;
                 case "62":
                     device = new TalletroPostion2Light(devInfo);
                     break;
                 case "63":
                     device = new TalletroPostion3Light(devInfo);
                     break;
                 case "64":
                     device = new TalletroPostion4Light(devInfo);
                     break;
                 case "07":
                     device = new TalleTroSmokeSensor(devInfo);
                     break;
                 case "03":
                     device = new TalleTroDoorIndution(devInfo);
                     break;
                 case "05":
                     device = new TalletroElerctronWall(devInfo);
                     break;
                 case "53":
                     device = new TalletroBind1ISwitch(devInfo);
                     break;
                 case "54":
                     device = new TalletroBind2ISwitch(devInfo);
                     break;
                 case "55":
                     device = new TalletroBind3ISwitch(devInfo);
                     break;
                 case "56":
                     device = new TalletroBind4Switch(devInfo);
                     break;
                 case "02":
                     device = new TalleTroIRIndution(devInfo);
                     break;
                 case "17":
                 case "1702":
                 case "1703":
                     device =new TalletroAirSensor(devInfo);
                     break;
                 case "65":
                     device = new TalletroCurtainController(devInfo);
                     break;
                 case "66":
                     device = new TalletroBlindsController(devInfo);
                     break;
                 case "22":
                     device = new TalletroIRController(devInfo);
                     break;
                 case "42":
                     device = new TalletroAirSensor(devInfo);
                     break;
                 case "46":
                     device =new TalleTroParkSpaceSensor(devInfo);
                     break;
                 case "67":
                     device =new TalletroFirstDoorLock(devInfo);
                     break;
                 case "68":
                     device =new TalletroSecondDoorLock(devInfo);
                     break;
                 case "69":
                     device =new TalletroThirdDoorLock(devInfo);
                     break;
                 case "80":
                     device =new TalletroPositon1RegulateCurtain(devInfo);
                     break;
                 case "81":
                     device =new TalletroPositon2RegulateCurtain(devInfo);
                     break;
                 default:
                     device = new HaierUnKownDevice("物联未知设备",devInfo.getType());
                     break;
             }
            // The stored record is looked up by the wrapper's MAC, so a device the user placed
            // earlier gets its saved room back; with no record the room stays at the wrapper's
            // default.
            DeviceObjs eqVo = ThirdPartDeviceManager.getInstance().getDeviceInfo(device.getMac());
            if (eqVo != null) {
                device.setRoom(eqVo.getRoom());
            }
             // Registration comes before caching and before any endpoint data is applied, so the
             // manager first sees the device without state.
             ThirdPartDeviceManager.getInstance().addFoundedLocalDevice(device);
            mDeviceHash.put(devInfo.getDevID(), device);
            // Endpoints are applied one by one in the set's iteration order; an empty set leaves
            // the new wrapper with no endpoint data.
            for (DeviceEPInfo epInfo : epInfos) {
                LogManager.e(epInfo.getEpName() + "|" + epInfo.getEp() + "|"
                        + epInfo.getEpName() + "|" + epInfo.getEpData() + "|"
                        + epInfo.getEpStatus() + "|" + epInfo.getEpAttr() + "|"
                        + epInfo.getEpClst());
                device.onDate(epInfo);
            }
        }

        @Override
        public void DeviceDown(String appID, String devID) {
            LogManager.e(appID + "  " + devID);
            mDeviceHash.remove(devID);
            ThirdPartDeviceManager.getInstance().removeLocalDevice(devID);
        }

        @Override
        public void DeviceData(String gwID, String devID, String devType,
                               DeviceEPInfo epInfo) {
            LogManager.e(epInfo.getEpName() + "|" + epInfo.getEp() + "|"
                    + epInfo.getEpName() + "|" + epInfo.getEpData() + "|"
                    + epInfo.getEpStatus() + "|" + epInfo.getEpAttr() + "|"
                    + epInfo.getEpClst());
            if (mDeviceHash.containsKey(devID)){
                mDeviceHash.get(devID).onDate(epInfo);
            }
        }

        @Override
        public void ConnectServer(int status) {
            LogManager.e(status + "");
            if (status == -1){
                NetSDK.connect();
            }
        }

        @Override
        public void HandleException(String methodName, Exception e) {
            LogManager.e(methodName);
            LogManager.printStackTrace(e);
        }

        @Override
        public void SetDeviceIRInfo(String appID, String gwID, String devID,
                                    String irName, String irclst, Set<DeviceIRInfo> devIRInfo) {
            LogManager.e(appID+"");
        }

        @Override
        public void SetDeviceInfo(String appID, DeviceInfo devInfo, DeviceEPInfo epInfo) {
            LogManager.e(appID+"");
            if (mDeviceHash.containsKey(devInfo.getDevID())){
                mDeviceHash.get(devInfo.getDevID()).onDate(epInfo);
            }
        }

        @Override
        public void SetRoomInfo(String appID, RoomInfo roombean) {
            LogManager.e(appID+"");
        }

        @Override
        public void SetSceneInfo(String appID, SceneInfo secbean) {
            LogManager.e(appID+"");
        }

        @Override
        public void SetTaskInfo(String appID, String gwID,
                                String devID, String epID, String cmdID, String sceneID,
                                String Actions, Set<TaskInfo> tasks) {
            LogManager.e(appID);
        }

        @Override
        public void SetMonitorInfo(MonitorInfo monitorbean) {
            LogManager.e(monitorbean+"");
        }

        @Override
        public void GetRoomInfo(String appID, Set<RoomInfo> groomSet) {
            LogManager.e(appID);
        }

        @Override
        public void GetSceneInfo(String appID, Set<SceneInfo> secsceneSet) {
            LogManager.e(appID);
        }

        @Override
        public void GetTaskInfo(String appID, String gwID, String devID,
                                Set<TaskInfo> esInfoSet) {
            LogManager.e(appID);
        }

        @Override
        public void GetMonitorInfo(String appID, Set<MonitorInfo> monitorSet) {
            LogManager.e(appID);
        }

        @Override
        public void GetDeviceIRInfo(String appID, String gwID, String devID,
                                    String irName, Set<DeviceIRInfo> irSet) {
            LogManager.e(appID);
        }

        @Override
        public void SetTimerSceneInfo(String appID, String gwID,
                                      String devID, String epID, String cmdID, JSONArray Actions) {
            LogManager.e(appID);
        }

        @Override
        public void GetTimerSceneInfo(String appID, JSONArray Actions) {
            LogManager.e(appID);
        }

        @Override
        public void ReportTimerSceneInfo(String appID, JSONArray Jsarray) {
            LogManager.e(appID);
        }

        @Override
        public void reqeustOrSetTwoStateConfigration(String appID,
                                                     String gwID, String devID, String epID, JSONArray Jsarray) {
            LogManager.e(appID);
        }

        @Override
        public void readOfflineDevices(String appID, String devID) {
            LogManager.e(appID);

        }

        @Override
        public void offlineDevicesBack(DeviceInfo devInfo,
                                       Set<DeviceEPInfo> epInfos) {
            LogManager.e(devInfo.toString());

        }

        @Override
        public void setGatewayInfo(String appID, String gwID, String devID,
                                   String gwName, String userName, String token) {
            LogManager.e(appID);
        }

        @Override
        public void SetCombindDevInfo(String appID, String gwID,
                                      String devID, String epID, String devPwd, String devName,
                                      String devIcon) {
            LogManager.e(appID);
        }

        @Override
        public void GetCombindDevInfo(String appID, JSONArray Jsarray) {
            LogManager.e(appID);
        }

        @Override
        public void SetBindSceneInfo(String appID, String gwID,
                                     String userID, JSONArray Jsarray) {
            LogManager.e(appID);
        }

        @Override
        public void sendControlGroupDevices(String appID, String grpID,
                                            String devOption, String uid) {
            LogManager.e(appID);

        }

        @Override
        public void GetBindSceneInfo(String appID, String gwID,
                                     JSONArray Jsarray) {
            LogManager.e(appID);
        }

        @Override
        public void SetBindDevInfo(String appID, String gwID,
                                   String userID, JSONArray Jsarray) {
            LogManager.e(appID);
        }

        @Override
        public void GetBindDevInfo(String appID, String gwID,
                                   JSONArray Jsarray) {
            LogManager.e(appID);
        }

        @Override
        public void QueryDevRelaInfo(String appID, String gwID,
                                     String devID) {
            LogManager.e(appID);
        }

        @Override
        public void QueryDevRssiInfo(String appID, String gwID,
                                     String devID) {
            LogManager.e(appID);
        }

        @Override
        public void DeviceHardData(String appID, String gwID,
                                   String devID, String hardData) {
            LogManager.e(appID);
        }

        @Override
        public void PermitDevJoin(String appID, String gwID, String devID) {
            LogManager.e(appID);
        }

        @Override
        public void GetDevAlarmNum(String appID, String gwID,
                                   String devID, String cmdID) {
            LogManager.e(appID);
        }

        @Override
        public void GetDevRecordInfo(String appID, String gwID,
                                     String devID, JSONArray Jsarray) {
            LogManager.e(appID);
        }

        @Override
        public void PushUserChatAll(String Type, String appID, String gwID,
                                    String userName, String data, String time, String tab) {
            LogManager.e(Type);
        }

        @Override
        public void PushUserChatSome(String Type, String appID,
                                     String gwID, String sendName, String recUsers, String data, String time,
                                     String tab) {
            LogManager.e(Type);
        }

        @Override
        public void PushUserChatMsg(String Msg, String appID, String gwID,
                                    String userName, String data, String time, String tab) {
            LogManager.e(Msg);
        }

    };

    /**
     * Builds the identity sent with each connect and reconnect from TelephonyManager values, read
     * through the context of the other MyApplication class. Any of these values may be null when
     * there is no SIM, and they are passed to RegisterInfo as they are.
     */
    private RegisterInfo getRegisterInfo() {
        TelephonyManager tm = (TelephonyManager) com.callator.sup.common.base.MyApplication.context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        String simId = tm.getSubscriberId();
        int netType = tm.getNetworkType();
        String netCountryIso = tm.getNetworkCountryIso();
        String netOperator = tm.getNetworkOperator();
        String netOperatorName = tm.getNetworkOperatorName();
        String simSerialNo = tm.getSimSerialNumber();
        String simCountryIso = tm.getSimCountryIso();
        String simOperator = tm.getSimOperator();
        String simOperatorName = tm.getSimOperatorName();
        // When telephony gives no device ID (null or empty), the Secure "android_id" setting is
        // used instead, so the registration still carries a per-device identifier.
        if (StringUtil.isNullOrEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(
                    com.callator.sup.common.base.MyApplication.context.getContentResolver(),
                    "android_id");
        }
        // The identifier is the fixed prefix joined directly to the device ID with no separator; a
        // device ID of "abc" becomes the prefix followed by "abc".
        RegisterInfo info = new RegisterInfo("wulainV5" + deviceId);
        info.setSimId(simId);
        info.setNetType(netType);
        info.setNetCountryIso(netCountryIso);
        info.setNetOperator(netOperator);
        info.setNetOperatorName(netOperatorName);
        info.setSimSerialNo(simSerialNo);
        info.setSimCountryIso(simCountryIso);
        info.setSimOperator(simOperator);
        info.setSimOperatorName(simOperatorName);
        // The app ID copies whatever RegisterInfo reports as its device ID, so both fields
        // identify the same installation to the gateway.
        info.setAppID(info.getDeviceId());
        info.setAppType(AppType.TYPE_ANDROID_PHONE);
        info.setSdkToken("YOUR_SDK_TOKEN");
        return info;
    }
}
