/*
 * Wraps a device network SDK (NetworkAPI) as a lazily created singleton that discovers, pairs,
 * caches and controls LAN devices, and keeps their per-type libraries current. getInstanse must
 * succeed first, because it initialises the SDK and attaches the NetworkAPI that every send, probe
 * and pair call uses. probeList scans the network and pairs each new device through compairDevice.
 * It then records the device in the static MAC-keyed cache and calls checkLibUpdate, which may
 * download and unzip a library into the same libs directory handed to SDKInit. Control methods
 * build small JSON payloads and pass them with the Gson-serialised device to dnaControl, and
 * getResult turns each JSON reply into a RequestResult.
 */
package com.renbenix.mainaplication.util;

import android.content.Context;
import android.text.TextUtils;

import cn.com.broadlink.networkapi.NetworkAPI;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.callator.sup.common.utl.LogManager;
import com.callator.sup.common.utl.NetWorkUtil;
import com.callator.sup.common.utl.file.FileUtil;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDeviceInfo;
import com.renbenix.mainaplication.thirdpart.broadlink.datahttp.DownLoadAccessser;
import com.renbenix.mainaplication.thirdpart.broadlink.datahttp.DownloadParameter;
import com.renbenix.mainaplication.thirdpart.broadlink.datahttp.params;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BLRequestUtil {
    private static BLRequestUtil mUtil;
    private NetworkAPI networkAPI;
    private final String API_ID = "api_id";
    private final String LOCK = "lock";
    private final String COMMAND = "command";
    private final String PASSWORD = "password";
    private final String STATUS = "status";
    private final String MAC = "mac";
    private final String SSID = "ssid";
    private final String DATA = "data";
    private String MSG = "msg";
    private static final String typekey ="YOUR_BROADLINK_TYPE_LICENSE";
    private static final String userkey="YOUR_BROADLINK_USER_LICENSE";
    /**
     * Base directory for downloads: each type's library zip is stored here as "<typeid>.zip", and
     * the extracted files go to its "libs" subdirectory, which is also the SDKInit file path.
     */
    private static final String filepath="/sdcard/renbenix/bl/";
    /**
     * Static cache of discovered and paired devices keyed by MAC, shared by every instance;
     * probeList returns its full contents, so devices from earlier scans remain listed.
     */
    private static HashMap<String, BLDeviceInfo> mFindedDevices = new HashMap<>();
    /**
     * Returns null when SDKInit reports a non-zero code, leaving mUtil unset so the next call
     * retries initialisation with a fresh NetworkAPI; callers must check for null.
     */
    public static synchronized BLRequestUtil getInstanse(Context context) {
        if (mUtil == null) {
            NetworkAPI networkAPI = new NetworkAPI(context);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("userlicense", userkey);
            jsonObject.addProperty("typelicense", typekey);
            String mfilepath=filepath+"libs/";
            LogManager.e(mfilepath);
            jsonObject.addProperty("filepath", mfilepath);
            String result=networkAPI.SDKInit(jsonObject.toString());
            LogManager.e(result);
            JsonObject out = new JsonParser().parse(result).getAsJsonObject();

            LogManager.e("" + out);
            int code = out.get(CODE).getAsInt();
            if (code != 0) {
                return null;
            }

            if (mUtil == null) {
                mUtil = new BLRequestUtil();
            }
            // networkAPI is only ever assigned here, so an instance made with the public
            // constructor has no SDK handle and every request method on it would fail.
            mUtil.networkAPI = networkAPI;
        }
        return mUtil;
    }

    private static String CODE = "code";

    /**
     * 发送 rf指令格式发送
     *
     * @param device
     * @param controlinfo
     * @return
     */
    public RequestResult sendNormal(BLDeviceInfo device,
                                               String controlinfo) {
        // The device bean is serialised whole by Gson, so the paired id and key set by
        // compairDevice travel with every control request.
        String deviceinfo = new Gson().toJson(device);
        LogManager.e(controlinfo);
        String result = networkAPI.dnaControl(deviceinfo, controlinfo);
        LogManager.e(result);
        return getResult(result);
    }

    /**
     * 透传模式
     *
     * @param device
     * @param controlinfo
     * @return
     */
    public RequestResult sendtransfor(BLDeviceInfo device,
                                                 String controlinfo) {
        String deviceinfo = new Gson().toJson(device);
        LogManager.e(controlinfo);
        String result = networkAPI.dnaControl(deviceinfo,controlinfo);
        LogManager.e(result);
        return getResult(result);
    }

    /**
     * 请求soutu 库更新
     *
     * @param typelid
     */

    public void checkLibUpdate(int typelid) {
        // Runs synchronously with execute(), so it blocks the calling thread for the whole request
        // and for any download started from it.
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
        RequestBody body = RequestBody.create(mediaType, "typelicense="
                +URLEncoder.encode(typekey)+"&userlicense="+URLEncoder.encode(userkey)+"&id="+typelid);
        Request request = new Request.Builder()
                .url(MyApplication.mBaseContext.getPrefString("PKEY_BROADLINK_SDK_SERVER", "http://sdk.broadlink.com.cn") + "/check_version")
                .post(body)
                .build();

        try {
            Response response =client.newCall(request).execute();
            if(response.isSuccessful()){
                String content=response.body().string();
                LogManager.e(content);
                try {
                   JSONObject  jsonObject= new JSONObject(content);
                    // The server's "version" value is compared directly with the MD5 of the local
                    // zip; a missing zip or any mismatch triggers updateLib, and a matching hash
                    // skips the download.
                    if(jsonObject.getString("code").equals("200")){
                        String md5=jsonObject.getString("version");
                        File file = new File(filepath + File.separator + typelid + ".zip");
                        if (file.exists()) {
                            String filemd5= FileUtil.getFileMD5(file);
                            if(!md5.equals(filemd5)){
                                //下载服务器升级库
                                updateLib(typelid);
                            }
                        }else{
                            updateLib(typelid);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Only the failure branch closes the body explicitly; on success, string() reads
                // the body fully.
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Downloads the zip for a type id to filepath/<id>.zip via a .temp file, then unzips it into
     * filepath/libs; on failure it only logs, and the previous libs stay in place.
     */
    public void updateLib(int typeid){
        params httpparams=new params();;
        DownLoadAccessser mDownLoadAccessser = new DownLoadAccessser(MyApplication.context,1);
        httpparams.setId(typeid);
        httpparams.setTypelicense(typekey);
        httpparams.setUserlicense(userkey);
        DownloadParameter downloadManager = new DownloadParameter();
        downloadManager.setSaveFilePath(filepath + File.separator + httpparams.getId() + ".zip");
        downloadManager.setTempFilePath(filepath + File.separator + httpparams.getId() + ".temp");
        boolean downloadresponse = mDownLoadAccessser.execute(MyApplication.mBaseContext.getPrefString("PKEY_BROADLINK_SDK_SERVER", "http://sdk.broadlink.com.cn") + "/download", httpparams, downloadManager);
       if (downloadresponse)
        {
            LogManager.e("file download ok");
            File savedfile = new File(filepath + File.separator + httpparams.getId() + ".zip");
            File targetDir = new File(filepath + File.separator + "libs");
            FileUtil.Unzip(savedfile.getAbsolutePath(), targetDir.getAbsolutePath());
        } else {
            LogManager.e("file download error");
        }

    }

    /**
     * 获取一个请求结果
     *
     * @param result
     * @return
     */
    public static RequestResult getResult(String result) {
        // Parse failures and missing fields are caught and logged, so the caller always receives a
        // RequestResult, holding only the fields set before the exception.
        RequestResult requestResult = new RequestResult();
        try {
            JsonObject out = new JsonParser().parse(result).getAsJsonObject();
            requestResult.code = out.get(CODE).getAsInt();
            requestResult.out = out;
            // A non-zero code is treated as an error, and the reply's "msg" becomes errorInfo;
            // when code is 0, errorInfo is left untouched.
            if (requestResult.code != 0) {

                requestResult.errorInfo = requestResult.out.get("msg")
                        .getAsString();
                LogManager.e("broadlink blcode " + requestResult.code + "  " + requestResult.out.get("msg")
                        .getAsString());
            }
        } catch (Exception e) {
            LogManager.printStackTrace(e);
        }
        return requestResult;
    }

    /**
     * 发送刷新指令
     * @param type 指令字段名
     * @param device
     * @return
     */
    public RequestResult sendRefresh(BLDeviceInfo device,String type) {
        // Builds {"command":"refresh", <type>:{}}, where type names the request object the device
        // expects, then sends it through sendNormal.
        JSONObject in = new JSONObject();

        try {
            in.put(COMMAND, "refresh");
            in.put(type, new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendNormal(device, in.toString());
    }

    /**
     * 发送RF码
     * @param device
     * @param data
     * @return
     */
    public  RequestResult sendRF(BLDeviceInfo device,String data)
    {

        // Builds {"command":"send","rm_send_req_t":{"data":<data>}}, with the code passed as the
        // "data" value.
        JSONObject in = new JSONObject();
        try{
            in.put(COMMAND, "send");
            JSONObject rmsendreqt=new JSONObject();
            rmsendreqt.put(DATA,data);
            in.put("rm_send_req_t", rmsendreqt);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return sendNormal(device, in.toString());
    }

    public void addDevice(BLDeviceInfo info)
    {
        if(mFindedDevices.containsKey(info.getMac()))
        {
            if(!TextUtils.isEmpty(info.getLanaddr())&&!info.getLanaddr().equals(mFindedDevices.get(info.getMac()).getLanaddr()))
            {
                mFindedDevices.remove(info.getMac());
                mFindedDevices.put(info.getMac(), info);
            }
        }else
        {
            mFindedDevices.put(info.getMac(),info);
        }
    }
    public BLDeviceInfo getBlDevcieInfo(String mac){
        return mFindedDevices.get(mac);
    }
    /**
     * rm  开启学习
     * @return
     */
    public RequestResult learnRF(BLDeviceInfo devcieinfo) {

        // Payload is {"command":"study","rm_study_req_t":{}}; the device info must already hold
        // its pairing key, since it is serialised into the request.
        JSONObject in = new JSONObject();
        try {
            in.put(COMMAND, "study");

            in.put("rm_study_req_t", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sendNormal(devcieinfo, in.toString());
    }

    /**
     * 获取rm 码
     * @return
     */
    public RequestResult getRFcode(BLDeviceInfo deviceInfo)
    {
        // Payload is {"command":"code","rm_code_req_t":{}}, sent through the same dnaControl path
        // as the other commands.
        JSONObject in = new JSONObject();
        try {
            in.put(COMMAND, "code");

            in.put("rm_code_req_t", new JSONObject());
        } catch (Exception e) {
            LogManager.printStackTrace(e);

        }
        return sendNormal(deviceInfo, in.toString());

    }

    /**
     *
     * @param devcieinfo
     * @return
     */
    public RequestResult controlSwitch(BLDeviceInfo devcieinfo, int stats,String type)
    {
        // Produces {"command":"control", <type>:{"status":<stats>}}; for example, type "sp_status"
        // with stats 1 yields {"command":"control","sp_status":{"status":1}}.
        JSONObject in1=new JSONObject();

        try{
            in1.put(COMMAND, "control");
            JSONObject contol=new JSONObject();
            contol.put(STATUS,stats);
            in1.put(type, contol);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendNormal(devcieinfo, in1.toString());
    }

    /**
     * 开启smartconfig 配网
     *
     * @param version
     * @param ssid
     * @param password
     * @return
     */
    public RequestResult requstSmartConfig(int version, String ssid, String password) {

        JsonObject in = new JsonObject();
        // Only versions above 1 add the "broadlinkv2" flag; versions 0 and 1 send just the SSID,
        // password and gateway.
        if (version > 1) {
            in.addProperty("broadlinkv2", 1);
        }
        in.addProperty(SSID, ssid);

        in.addProperty(PASSWORD, password);
        // The gateway address is read from the phone's current Wi-Fi connection, so the phone
        // should be on the network being configured.
        in.addProperty("gatewayaddr", NetWorkUtil.getWIfiGatewayIp());
        String result = networkAPI.deviceEasyConfig(in.toString());

        return getResult(result);

    }

    /**
     * 取消smartconfig
     *
     * @return
     */
    public RequestResult requestCancleConfig() {
        String result=networkAPI.deviceEasyConfigCancel();
        return this.getResult(result);
    }
    /**
     * Sends scantime 3000 and interval 1000 to deviceProbe, which blocks until the probe returns,
     * and also waits on any pairing and library checks for new devices.
     */
    public List<BLDeviceInfo> probeList(){
        List<BLDeviceInfo> deviceInfos=new ArrayList<>();
        JsonObject in=new JsonObject();
        in.addProperty("scantime",3000);
        in.addProperty("interval",1000);
        String probeJsonstring=in.toString();
        String probeout=networkAPI.deviceProbe(probeJsonstring);
        LogManager.e(probeout);
        JsonObject out = new JsonParser().parse(probeout).getAsJsonObject();
        out.get(CODE).getAsInt();
        out.get(MSG).getAsString();
        // Without a "list" in the reply, the cached devices are returned unchanged rather than an
        // empty list.
        if(!out.has("list")){
            deviceInfos.addAll(mFindedDevices.values());
            return deviceInfos;
        }
        JsonArray listJsonArray=out.get("list").getAsJsonArray();
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<BLDeviceInfo>>() {}.getType();
        ArrayList<BLDeviceInfo> tempdeviceArrayList=gson.fromJson(listJsonArray, listType);
        Iterator<BLDeviceInfo> sListIterator = tempdeviceArrayList.iterator();
        while(sListIterator.hasNext()){
            BLDeviceInfo temp=sListIterator.next();
            // MACs already in the cache are skipped, so each device is paired and checked for
            // library updates only once per process.
            if(mFindedDevices.containsKey(temp.getMac()))
                continue;
            LogManager.i(temp.getName()+"  "+temp.getType()+" "+temp.getType());
            if (compairDevice(temp)) {
                if(temp.getType()==10028)
                {
                    //10028也是10002;
                    temp.setType(10002);
                }
                addDevice(temp);
                // The update check uses the type after any remapping, so the library is fetched
                // for the stored type id.
                checkLibUpdate(temp.getType());
            }
        }
        deviceInfos.addAll(mFindedDevices.values());
        return deviceInfos;
    }
   /**
    * Pairs only when the device has no key yet. On code 0, the returned id and key are written
    * into the same object and true is returned. An already-keyed device or a failed pair returns
    * false, and probeList then leaves it out of the cache.
    */
   public boolean compairDevice(BLDeviceInfo device){
        String pairOut=null;
        //devicepair
        JsonObject devicepairin=new JsonObject();
        JsonObject devicepairout;
        if(device.getKey()==null)
        {
            devicepairin.addProperty("mac",device.getMac());
            devicepairin.addProperty("type", device.getType());
            devicepairin.addProperty("subdevice", device.getSubdevice());
            devicepairin.addProperty("password", device.getPassword());
            devicepairin.addProperty("lanaddr", device.getLanaddr());
            String devicepairJsonstring =devicepairin.toString();
            LogManager.e(devicepairJsonstring);
            pairOut=networkAPI.devicePair(devicepairJsonstring,1);
            devicepairout = new JsonParser().parse(pairOut).getAsJsonObject();
            int code=devicepairout.get(CODE).getAsInt();

            if(code==0) {
                device.setId(devicepairout.get("id").getAsInt());
                device.setKey(devicepairout.get("key").getAsString());
                return true;
            }else{
                LogManager.e(devicepairout.toString());
            }
        }
       return false;
    }
    /**
     * 设备加锁
     * @param status
     * @return
     */
    public RequestResult lockDevice(boolean status,BLDeviceInfo mCurDevice){
        // Sends only {"lock":status}, with no "command" field, unlike the other control payloads.
        JsonObject in=new JsonObject();
        in.addProperty("lock",status);
        return sendNormal(mCurDevice, in.toString());
    }



    public BLRequestUtil(){

    }
}
