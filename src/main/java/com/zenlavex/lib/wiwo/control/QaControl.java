/*
 * Searches the current Wi-Fi segment for devices and sorts each reply into devices already stored
 * locally or newly seen ones. qa resets state on a worker thread, loads the known uids from the
 * database and sends the search command through the inherited control. Replies reach onSuccess,
 * which parses only the first reply per uid and calls onQaReturn once for each new device. When
 * onFailure arrives with error code 10 and at least one reply, new devices are inserted and
 * existing ones updated in the database on a background task, and the combined list goes to
 * onQaResult with code 0; otherwise the code is passed on with a null list.
 */
package com.zenlavex.lib.wiwo.control;

import android.content.Context;
import android.os.AsyncTask;

import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.core.CmdManage;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.data.SocketModelCahce;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.util.AppTool;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * 查找设备数据
 * </p>
 */
public abstract class QaControl extends BaseControl {

    private static final String TAG = QaControl.class.getSimpleName();

    /**
     * Key and value are both the uid; init fills it from the database, and isNewDevice uses it to
     * tell whether a replying device was already added.
     */
    private ConcurrentHashMap<String, String> mOldUidsMap = new ConcurrentHashMap<>();// 本地数据库中获取的uid列表
    /**
     * Maps the uid of every device that replied in this search to its model; onSuccess uses it to
     * drop repeat replies, and onFailure reports a list only when it is not empty.
     */
    private ConcurrentHashMap<String, String> mFoundUidsMap = new ConcurrentHashMap<>();

    private ConcurrentHashMap<String, Gateway> mNewGateways = new ConcurrentHashMap<>();// 当前wifi网段中新添的网关的列表
    private ConcurrentHashMap<String, Gateway> mOldGateways = new ConcurrentHashMap<>();// 当前wifi网段中原有的网关的列表

    /**
     * 查找当前wifi网段的网关
     *
     * @param context
     * @param receiveExistDevices
     */
    public void qa(final Context context, final boolean receiveExistDevices) {
        LibLog.d(TAG, "qa()-QA start");
        // A separate thread keeps the database query and the send off the caller's thread.
        new Thread() {
            @Override
            public void run() {
                // init must run before the command goes out, so the known-uid map is loaded before
                // any reply is classed against it.
                init();
                byte[] out = CmdManage.getQaCmd();
                control(context, null, out);
            }
        }.start();
    }

    /**
     * 获取本地已添加的设备的Uid列表
     *
     * @return
     */
    public synchronized List<String> getOldUids() {
        // Returns a new list built from the map's values, so changes to it do not touch the map.
        List<String> uids = new ArrayList<>(mOldUidsMap.values());
        return uids;
    }

    @Override
    public void cancel() {
        super.cancel();
        // After cancel the maps are empty and the DAO reference is dropped, so a later search must
        // run init again.
        clearMap();
        mGatewayDao = null;
    }

    private GatewayDao mGatewayDao;

    private void init() {
        // 清空上一次创建保存的数据
        clearMap();

        // Uses the inherited mContext.
        mGatewayDao = new GatewayDao(mContext);
        Map<String, String> uids = mGatewayDao.queryAllUids();
        // 初始化mOldUidsMap
        for (Map.Entry<String, String> entry : uids.entrySet()) {
            String uid = entry.getKey();
            mOldUidsMap.put(uid, uid);
        }
    }

    private void clearMap() {
        mNewGateways.clear();
        mOldGateways.clear();
        mOldUidsMap.clear();
        mFoundUidsMap.clear();
    }

    /**
     * 处理qa返回的数据
     *
     * @param datas
     */
    private void proQa(byte[] datas) {
        // Reply layout: uid as hex from offset 7 (12 bytes), local password as hex from offset 19
        // (12 bytes), model as text from offset 31 (6 bytes), time from offset 37, and for
        // gateways a status byte at offset 41.
        String uid = StringUtil.bytesToHexString(datas, 7, 12).trim();
        // The model cache entry is saved with flag 1 as soon as the uid is parsed, before the
        // device is classed.
        SocketModelCahce.saveModel(mContext, uid, 1);
        String localPassword = StringUtil.bytesToHexString(datas, 19, 12)
                .trim();
        String model = StringUtil.bytesToString(datas, 6, 31).trim();
        long time = StringUtil.bytes2Long(datas, 37);
        int status = 0;
        int productType = AppTool.obtainProduct(model);
        // Status is read only for product type 0; if the packet is too short, the exception is
        // swallowed and status stays 0.
        if (productType == 0) {// 网关
            try {
                status = datas[41] & 0xff;
            } catch (Exception e) {
            }
        }
        LibLog.d(TAG, "proQa(Found device)-uid[" + uid + "],localPassword[" + localPassword + "],model["
                + model + "],time[" + time + "],status[" + status + "]");
        Gateway gateway = new Gateway();
        gateway.setUid(uid);
        gateway.setLocalPassword(localPassword);
        gateway.setModel(model);
        gateway.setTime(time);
        gateway.setStatus(status);
        // The UDP address comes from the global ips map and is null when that map has no entry for
        // the uid; the port is fixed at 10000.
        gateway.setUdpIp(WiwoGlobal.ipsMap.get(uid));
        gateway.setUdpPort(10000);
        gateway.setNewFlag(1);
        // Example: known uids {A}, and replies come from B and then from A. B is new and not yet
        // in mNewGateways, so it is stored and onQaReturn(B) fires. A is not new, so it goes to
        // mOldGateways.
        if (isNewAndFirstResponseDevice(uid)) {// 是新设备且是第一次响应
            mNewGateways.put(uid, gateway);
            LibLog.i(TAG, "proQa()-Found new device.uid[" + uid + "]");
            onQaReturn(uid);
        }
        if (!isNewDevice(uid)) {// 不是新设备
            mOldGateways.put(uid, gateway);
        }
        // The uid is recorded only after classification; from then on onSuccess ignores further
        // replies from it.
        mFoundUidsMap.put(uid, model);
    }

    /**
     * 是新设备且是第一次响应.
     *
     * @param uid
     * @return
     */
    private boolean isNewAndFirstResponseDevice(String uid) {
        return isNewDevice(uid) && !mNewGateways.containsKey(uid);
    }

    /**
     * 刚搜索到的设备是否未添加过
     *
     * @param uid
     * @return
     */
    private boolean isNewDevice(String uid) {
        return !mOldUidsMap.containsKey(uid);
    }

    /**
     * 处理设备返回的qa数据,每个uid只处理第一次响应
     *
     * @param datas
     */
    @Override
    public void onSuccess(String uid, final byte[] datas) {
        // Locks the same monitor as getOldUids, so checking and filling the maps for two replies
        // cannot interleave.
        synchronized (this) {
            if (datas != null) {
                if (!mFoundUidsMap.containsKey(uid)) {
                    proQa(datas);
                }
            }
        }
    }

    @Override
    public void onFailure(String uid, int errorCode) {
        // finish runs before any result is reported.
        finish();
        // Example: code 10 with three replies gives a database write and onQaResult(0, list). Code
        // 10 with no replies, or any other code, gives onQaResult(errorCode, null).
        if (errorCode == 10 && mFoundUidsMap.size() > 0) {
            new AsyncTask<Void, Void, List<Gateway>>() {
                @Override
                protected List<Gateway> doInBackground(Void... params) {
                    List<Gateway> newGateways = new ArrayList<>();
                    for (Map.Entry<String, Gateway> entry : mNewGateways.entrySet()) {
                        newGateways.add(entry.getValue());
                    }
                    // New gateways are inserted into the database first and then saved to the
                    // model cache with flag 1.
                    mGatewayDao.initData(mContext, newGateways);//往数据库插入新设备
                    SocketModelCahce.saveModels(mContext, newGateways, 1);

                    List<Gateway> gateways = new ArrayList<>();
                    for (Map.Entry<String, Gateway> entry : mOldGateways.entrySet()) {
                        gateways.add(entry.getValue());
                    }
                    SocketModelCahce.saveModels(mContext, gateways, 1);
                    mGatewayDao.updGateways(gateways);//更新现有设备
                    // The list reports existing gateways first, followed by the new ones.
                    gateways.addAll(newGateways);
                    return gateways;
                }

                @Override
                protected void onPostExecute(List<Gateway> gateways) {
                    LibLog.i(TAG, "qa()-QA finish(" + gateways.size() + ")");
                    // onPostExecute runs on the main thread, so onQaResult is delivered there.
                    onQaResult(0, gateways);
                }
            }.execute();
        } else {
            onQaResult(errorCode, null);
        }
    }

    /**
     * 获取路由器下所有的网关数据
     *
     * @param errorCode 错误码
     * @param gateways  网关列表
     */
    public abstract void onQaResult(int errorCode, List<Gateway> gateways);

    /**
     * 收到设备返回的数据
     *
     * @param uid
     */
    public abstract void onQaReturn(String uid);
}
