/*
 * Sends one command packet to a device and reports the outcome to a subclass through onSuccess or
 * onFailure. control reads the command name from the packet. init then sets the number of sends,
 * the gap between them and the final wait, and registers a receiver for replies to this uid and
 * command. A background thread sends the packet repeatedly, and the first reply stops it and is
 * judged by its result byte. All state lives in instance fields, so one instance runs one request
 * at a time.
 */
package com.zenlavex.lib.wiwo.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.zenlavex.lib.wiwo.constant.Cmd;
import com.zenlavex.lib.wiwo.constant.WiwoError;
import com.zenlavex.lib.wiwo.data.SocketModelCahce;
import com.zenlavex.lib.wiwo.model.Reconnect;
import com.zenlavex.lib.wiwo.net.WiwoSocket;
import com.zenlavex.lib.wiwo.util.BroadcastUtil;
import com.zenlavex.lib.wiwo.util.ControlTools;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.StringUtil;

/** 
* @ClassName: BaseControl 
* @Description: 控制逻辑集合
 */
public abstract class BaseControl {

	private static final String TAG = BaseControl.class.getSimpleName();
	/** 上下文 */
    protected Context mContext;
    /** 命令 */
    private String mCmd;
    /** 当前uid */
    private String mUid;
    /** 发包数据 */
    private byte[] mOut;
    /** 发包次数 */
    private int sendCount = 0;
    /** 总发包次数 */
    private int totalCount = 2;
    /** 间隔时间(广播间隔时间) */
    private int dTime;
    /** 是否超时 */
    private boolean isTimeOut = false;
    /** 超时时间 */
    private int timeout;
    /** 超时后是否需要重连 */
    private boolean isReconnect = true;

    /** 广播间隔发包线程 */
    private Thread mThread;

    /**
     * 发送
     * @param context 上下文
     * @param uid 当前设备uid
     * @param out 发包的byte数组
     */
    public void control(Context context,String uid,byte[] out) {
    	// Checked before any field is set, so this SYSTEM_ERROR failure reports the uid of an
    	// earlier call, or null on a first call.
    	if (context == null || out == null) {
    		callBack(WiwoError.SYSTEM_ERROR, out);
    		return;
    	}
		this.mContext = context;
		this.mUid = uid;
    	this.mOut = out;
    	mCmd = getCmd(out);
    	if (mCmd == null) {
    		callBack(WiwoError.SYSTEM_ERROR, out);
    		return;
    	}
		// 此处区分出来的命令为查询所有,查询某一网关,红外射频学习取消
    	if (mCmd.equals(Cmd.QA) || mCmd.equals(Cmd.QG) || mCmd.equals(Cmd.CL)) {
    		// Query-all, query-gateway and cancel are never retried through a reconnect after a
    		// timeout. For query-gateway and cancel, a NOT_LOGIN reply instead triggers a
    		// reconnect with switchTcp set.
    		isReconnect = false;
    	} else {
    		isReconnect = true;
    	}
    	init(mCmd);
    	mThread = new Thread() {
    		@Override
    		public void run() {
    			// With the default settings (5 sends, 800 ms apart, 1000 ms final wait), sends go
    			// out at 0, 800, 1600, 2400 and 3200 ms, and the timeout comes at about 4200 ms.
    			// Query-all ends at about 10000 ms, and IC and LS at about 1500 ms.
    			for (int i = 0; i < totalCount; i++) {
    				if (mCmd.equals(Cmd.QA) || mCmd.equals(Cmd.QG)) {
    					// 查询所有
    					WifiManager mWifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    					WiwoSocket.mSendBroadcast(mContext,mWifi,
    							out, uid);
    				} else {
    					WiwoSocket.mSend(mContext, out, uid);
    				}
    				sendCount++;
    				try {
    					if (sendCount == totalCount) {
    						Thread.sleep(timeout);
    						BroadcastUtil.unregisterBroadcast(mReceiver, mContext);
    						// For any other command, a timeout runs a reconnect without switchTcp.
    						// If it succeeds, control is called again with the same packet, which
    						// resets the flag and starts a whole new send cycle.
    						if (isReconnect && !mCmd.equals(Cmd.QA) && !mCmd.equals(Cmd.QG) && !mCmd.equals(Cmd.CL)) {
    							isReconnect = false;
    							reconnect(false);
    						}else{
    							// 到这里说明超时
    							isTimeOut = true;
    							// Query-all always ends here with a TIMEOUT failure, after its
    							// replies have already gone to onSuccess. This callback runs on
    							// the send thread.
    							callBack(WiwoError.TIMEOUT, mOut);
    						}
    					} else {
    						Thread.sleep(dTime);
    					}
    				} catch (InterruptedException e) {
    					// 超时取消
    					break;
    				}
    			}
    		}
    	};
    	mThread.start();
    }
    
    public void cancel() {
    	finish();
    }
    
    /**
     * 重连逻辑
     */
	private void reconnect(boolean switchTcp) {
		Reconnect reconnect = new Reconnect() {
			
			@Override
			public void onReconnectResult(String uid, int result) {
				LibLog.i(TAG, "onReconnectResult()-重连结束.uid:" + uid + ",result:" + result);
				
				if (mUid.equals(uid) && result == 0) {
					if (SocketModelCahce.getModel(mContext, uid) == 2) {
						// 重连成功后要替换mOut的sessionid
						mOut = ControlTools.updateSessionId(mContext,mOut);
					}
					control(mContext, uid, mOut);
				} else {
					callBack(result, mOut);
				}
			}
		};
		reconnect.startReconnect(mContext, mUid, switchTcp);
	}
    
    
    /**
     * 初始化一次发包数据
     * @param cmd
     */
    private void init(String cmd) {
    	if (cmd == null) {
    		callBack(WiwoError.SYSTEM_ERROR, mOut);
    		return;
    	}
    	sendCount = 0;
    	isTimeOut = false;
    	if (cmd.equals(Cmd.QA)) {
    		// 查询最长时间为10s
    		totalCount = 10;
    		dTime = 1000;
    		timeout = dTime;
		} else if (cmd.equals(Cmd.IC) || cmd.equals(Cmd.LS)) {
    		totalCount = 5;
    		dTime = 250;
    		timeout = 500;
		} else {
			totalCount = 5;
			dTime = 800;
			timeout = 1000;
		}
    	// Registered before the send thread starts, so an early reply is not missed.
    	registerBroadcast(cmd);
    }
    
    /**
     * 注册广播
     */
    protected void registerBroadcast(String cmd) {
    	BroadcastUtil.recBroadcast(mReceiver, mContext, BroadcastUtil.getAction(mUid, cmd));
    }
    
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String uid = intent.getStringExtra("uid");
			byte[] buf = intent.getByteArrayExtra("receData");
			// 如果收到的uid或者buf为空，return
			if (uid == null || buf == null) {
				return;
			}
			// 如果没有超时
			if (!isTimeOut) {
				// 如果不是查询所有，停止发包
				if (!Cmd.QA.equals(mCmd)) {
					finish();
				}
				int result = 0;
				if (mCmd.equals(Cmd.QA) || mCmd.equals(Cmd.QG)) {
					if (mCmd.equals(Cmd.QA)) {
						onSuccess(uid, buf);
						return;
					} 
					// Read as an unsigned byte: index 6 for query-gateway replies and index 22 for
					// all others, where 0 means success.
					result = buf[6] & 0xff;
				} else {
					result = buf[22] & 0xff;
				}
				LibLog.d(TAG, "onReceive()-uid:" + uid + ",cmd:" + mCmd + ",result:" + result);
				// 表示设备没有登录,重连登录
				if (!isReconnect && (result == WiwoError.NOT_LOGIN)) {
					LibLog.e(TAG, "onReceive()-设备未登录uid:" + uid);
					isReconnect = false;
					reconnect(true);
				} else {
					callBack(result, buf);
				}
			} else {
				LibLog.e(TAG, "onReceive()-过了超时时间");
			}
		}
	};

    /** 得到cmd */
	private String getCmd(byte[] out) {
		return (out != null && out.length >= 6) ? StringUtil.bytesToString(out, 2, 4) : null;
	}

	private void callBack(int result, byte[] out) {
		if (result == 0) {
        	onSuccess(mUid, out);
        } else {
        	onFailure(this.mUid, result);
        }
	}
	

    /**
     * Runs on the first reply that is not for query-all, and from cancel. It clears mThread so a
     * later call does not interrupt again, and a cancel makes no callback.
     */
    protected void finish() {
    	BroadcastUtil.unregisterBroadcast(mReceiver, mContext);
    	if (mThread != null) {
   			mThread.interrupt();
   			mThread = null;
       	}
    }
    
	public abstract void onSuccess(String uid, byte[] out);
	
    public abstract void onFailure(String uid, int errorCode);
}
