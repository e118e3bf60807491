/*
 * Reads tables from one gateway and tracks packet progress per table. rt registers a receiver for
 * that uid's "rt" broadcasts, starts a looper thread (ProgressThread) to process packets, builds a
 * progress map per table and sends one read request per table. The main-thread handler mHandler
 * runs the timers: 151 after 4 s ends the read with code 10, and 9 after 1.5 s starts a
 * lost-packet check. 255 ends it with code 0. mHandler is also passed to ReadTableManage. A reply
 * marked not logged in triggers a reconnect and a fresh rt. mFinish tears down the receiver,
 * looper, timers and progress state, and onRtResult is an empty hook for subclasses.
 */
package com.zenlavex.lib.wiwo.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.lib.wiwo.bo.Version;
import com.zenlavex.lib.wiwo.core.CmdManage;
import com.zenlavex.lib.wiwo.core.ReadTableManage;
import com.zenlavex.lib.wiwo.dao.TimingDao;
import com.zenlavex.lib.wiwo.dao.VersionDao;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.model.Reconnect;
import com.zenlavex.lib.wiwo.net.WiwoSocket;
import com.zenlavex.lib.wiwo.util.BroadcastUtil;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.StringUtil;
import com.zenlavex.lib.wiwo.util.TableUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * 读表
 * </p>
 */
public class RtControl {

    private static final String TAG = RtControl.class.getSimpleName();
    /**
     * 表格process数据结构:<uid,<tableNo,<key,value>>>
     * key：-2用于存放rt指令是否处于处理状态，-1用于存放表格的最后一包数据的包号，0用于存放当前表格的版本号，1-n:表格数据的包序号；
     * value:表格的版本号或者包的标识符
     */
    private volatile ConcurrentHashMap<String, ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Integer>>> mDevices_map;
    public static final int KEY_TABLE_VERSION = 0;
    public static final int KEY_PACKAGE_LAST_NUMBER = -1;
    public static final int KEY_READING = -2;
    /**
     * Bound to the ProgressThread looper and set from that thread, so it stays null until the
     * thread starts; the receiver drops packets while it is null.
     */
    private Handler proHandler;

    /**
     * Read by the receiver, both handlers and worker threads, hence volatile; a second rt call
     * replaces it.
     */
    private volatile String mUid;
    private Context mContext;
    /**
     * Kept so that reconnect can rerun rt with the same tables.
     */
    private int[] mTableNos;

    /**
     * <p>
     * 进行读表
     * </p>
     *
     * @param context  上下文
     * @param uid      网关uid
     * @param tableNos 要读取的表格号
     */
    public void rt(final Context context, final String uid, final int... tableNos) {
        mContext = context;
        mTableNos = tableNos;
        mUid = uid;
        // The matching unregister is in mFinish.
        BroadcastUtil.recBroadcast(mReceiver, context, BroadcastUtil.getAction(uid, "rt"));
        new Thread() {
            @Override
            public void run() {
                // The previous processing looper is quit before a new one starts, so only one
                // ProgressThread serves proHandler.
                if (proHandler != null) {
                    proHandler.getLooper().quit();
                    proHandler = null;
                }
                new ProgressThread().start();
                ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Integer>> tables_map = new ConcurrentHashMap<>();
                // The map is cleared rather than replaced, so handlers holding it see the progress
                // of the earlier read disappear.
                if (mDevices_map != null) {
                    mDevices_map.clear();
                } else {
                    mDevices_map = new ConcurrentHashMap<>();
                }
                int sessionId = WiwoGlobal.getSessionId(context);
                int tableCount = tableNos.length;
                // Table 1 alone is a special case: version 0 is used without a database lookup.
                // Example: rt(ctx, uid, 1) stores {1: {0: 0}} and sends one request.
                if (tableCount == 1 && tableNos[0] == 1) {
                    ConcurrentHashMap<Integer, Integer> packets_map = new ConcurrentHashMap<>();
                    packets_map.put(0, 0);
                    tables_map.put(1, packets_map);
                    mDevices_map.put(uid, tables_map);
                    byte[] datas = CmdManage.getReadTableCmd(uid, sessionId, 1, 0, 0, 0);
                    WiwoSocket.mSend(context, datas, uid);
                    // Besides ending the read, a pending 151 is what lets the receiver accept
                    // packets.
                    mHandler.sendEmptyMessageDelayed(151, 4000);
                } else {
                    VersionDao versionDao = new VersionDao(context);
                    LibLog.d(TAG, "rt()-共有[" + tableCount + "]个表要读取");
                    for (int i = 0; i < tableCount; i++) {
                        int tableNo = tableNos[i];
                        LibLog.d(TAG, "rt()-tableNo:" + tableNo);
                        // With no stored version record, version 0 is used.
                        Version version = versionDao.queryVersion(uid, tableNo);
                        int ver = 0;
                        if (version != null) {
                            ver = version.getTableVersion();
                        }
                        ConcurrentHashMap<Integer, Integer> packets_map = new ConcurrentHashMap<>();
                        packets_map.put(KEY_TABLE_VERSION, ver);
                        tables_map.put(tableNo, packets_map);
                    }
                    mDevices_map.put(uid, tables_map);
                    // Here all progress maps exist and the timeout is pending before any request
                    // is sent, so every reply can be accepted and matched.
                    mHandler.sendEmptyMessageDelayed(151, 4000);
                    for (int i = 0; i < tableCount; i++) {
                        int tableNo = tableNos[i];
                        String tName = TableUtil.getTableNameByTableNo(tableNo);
                        LibLog.i(TAG, "rt()-发送读取[" + tableNo + "]-[" + tName + "]表请求成功");
                        if (tableNo == 3) {
                            // Stored timings for this uid are deleted before table 3 is requested,
                            // so afterwards only what the device returns remains.
                            new TimingDao(context).delAllTimingsByUid(uid);
                        }
                        byte[] rtCmd = CmdManage.getReadTableCmd(uid, sessionId, tableNo, 0, 0, 0);
                        WiwoSocket.mSend(context, rtCmd, uid);
                    }
                }
                // Any earlier loss check is removed, so only one check is queued, 1.5 s after
                // sending.
                mHandler.removeMessages(9);
                mHandler.sendEmptyMessageDelayed(9, 1500);
                LibLog.d(TAG, "rt()-tables_map=" + tables_map);
            }
        }.start();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {// 接收uid下的rt返回的数据

        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] rtdata = intent.getByteArrayExtra("receData");
            String reUid = intent.getStringExtra("uid");
            // Broadcasts for any other uid are ignored.
            if (reUid != null && reUid.equals(mUid)) {
                String CMD = StringUtil.bytesToString(rtdata, 2, 4);
                // A packet is forwarded only when its command is "rt", the timeout is still
                // pending and the processing handler exists; otherwise it is logged and dropped.
                if ("rt".equals(CMD) && mHandler.hasMessages(151) && proHandler != null) {
                    LibLog.d(TAG, "onReceive()-接收到读表数据uid[" + mUid + "]");
                    Message msg = proHandler.obtainMessage();
                    msg.obj = rtdata;
                    proHandler.sendMessage(msg);
                } else {
                    LibLog.e(TAG, "onReceive()-CMD=" + CMD + "uid[" + mUid + "]" + "是否处于rt超时时间内：" + mHandler.hasMessages(151));

                }
            }
        }
    };

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mHandler != null) {
                switch (msg.what) {
                    case 9:// 检测包丢失
                        LibLog.e(TAG, "handleMessage()-检测包丢失tables_map[" + mDevices_map + "],uid[" + mUid + "]");
                        // A loss check runs only inside the timeout window. The conditions are
                        // checked again inside the thread because mDevices_map can be cleared
                        // between the check here and the thread running.
                        if (mHandler.hasMessages(151)) {
                            if (mUid != null && mDevices_map != null && mDevices_map.get(mUid) != null) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        if (mUid != null && mDevices_map != null && mDevices_map.get(mUid) != null) {
                                            ReadTableManage.checkLosePackets(mContext, mDevices_map.get(mUid), mHandler, mUid);
                                        } else {
                                            LibLog.e(TAG, "handleMessage()-检测包丢失mUid" + mUid + "],mDevices_map[" + mDevices_map + "]");
                                        }
                                    }
                                }.start();
                            } else {
                                LibLog.e(TAG, "handleMessage()-检测包丢失tables_map[" + mDevices_map + "]空," + "uid[" + mUid + "]");
                            }
                        } else {
                            LibLog.e(TAG, "handleMessage()-检测包丢失，但过了rt超时时间");
                        }
                        break;
                    case 151:// 读表超时
                        LibLog.e(TAG, "handleMessage()-读表超时");
                        // mFinish runs first, so the callback sees the read already torn down; a
                        // timeout is reported as 10.
                        mFinish();
                        onRtResult(mUid, 10);
                        break;
                    case 255:// 数据同步完成
                        LibLog.d(TAG, "handleMessage()-数据同步完成");
                        // Completion is reported as 0, again after the teardown.
                        mFinish();
                        onRtResult(mUid, 0);
                        break;
                }
            }
        }
    };

    private class ProgressThread extends Thread {

        @Override
        public void run() {
            // prepare must come before the Handler is built, because the no-argument Handler binds
            // to the current thread's looper.
            Looper.prepare();
            proHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (proHandler == null) {
                        LibLog.e(TAG, "handleMessage()-proHandler为空");
                    } else {
                        byte[] rtdata = (byte[]) msg.obj;
                        // Removing every mHandler message stops both the timeout and the loss
                        // check while the reconnect runs.
                        if ((rtdata[22] & 0xff) == 2) {// 设备未登录
                            //停止读表
                            mHandler.removeCallbacksAndMessages(null);
                            LibLog.w(TAG, "receive()-uid[" + mUid + "]not login，relogin");
                            reconnect();
                        } else {
                            LibLog.d(TAG, "handleMessage()-rtdata:devices_map[" + mDevices_map + "],uid[" + mUid + "]");
                            if (mDevices_map == null) {
                                LibLog.e(TAG, "handleMessage()-rtdata:devices_map is null,uid[" + mUid + "]");
                            } else {
                                ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, Integer>> tempMap = mDevices_map.get(mUid);
                                // Packets are skipped once ReadTableManage.isFinish reports this
                                // uid's table map as done.
                                if (tempMap != null && !ReadTableManage.isFinish(tempMap)) {
                                    ReadTableManage.progressRTData(mContext, mHandler, rtdata, tempMap);
                                }
                            }
                        }
                    }
                }
            };
            // loop blocks until the looper is quit; afterwards the looper is quit once more if
            // proHandler is still set.
            Looper.loop();
            if (proHandler != null) {
                Looper looper = proHandler.getLooper();
                if (looper != null) {
                    looper.quit();
                }
            }
        }
    }

    private void reconnect() {
        new Reconnect() {
            @Override
            public void onReconnectResult(String uid, int result) {
                LibLog.d(TAG, "onReconnectResult()-uid[" + uid + "],result[" + result + "]");
                // Results for other uids are ignored. Success reruns rt with the saved tables, and
                // failure finishes and passes on the reconnect result code.
                if (uid != null && uid.equals(mUid)) {
                    if (result == 0) {
                        rt(mContext, uid, mTableNos);
                    } else {
                        mFinish();
                        onRtResult(uid, result);
                    }
                }
            }
        }.startReconnect(mContext, mUid, false);
    }

    /**
     * mUid is left as it is, so an onRtResult call right after still has the uid.
     */
    public void mFinish() {
        BroadcastUtil.unregisterBroadcast(mReceiver, mContext);
        if (proHandler != null) {
            Looper looper = proHandler.getLooper();
            if (looper != null) {
                looper.quit();
            }
            proHandler.removeCallbacksAndMessages(null);
            proHandler = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mDevices_map != null) {
            mDevices_map.clear();
        }
        mTableNos = null;
        LibLog.i(TAG, "mFinish()-uid:" + mUid);
    }

    /**
     * Empty hook for subclasses. It is called from mHandler on the main thread, and from the
     * reconnect callback.
     */
    public void onRtResult(String uid, int errorCode) {

    }
}
