package com.zenlavex.lib.wiwo.model;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.lib.wiwo.control.ClControl;
import com.zenlavex.lib.wiwo.control.QgControl;
import com.zenlavex.lib.wiwo.core.CmdManage;
import com.zenlavex.lib.wiwo.data.OnlineCache;
import com.zenlavex.lib.wiwo.data.SocketModelCahce;
import com.zenlavex.lib.wiwo.util.BroadcastUtil;
import com.zenlavex.lib.wiwo.util.LibLog;

/**
 * 重连：先qg查询设备(刷新设备IP)，再cl登录。<br>
 * 查询失败且switchTcp为true时改走服务器登录，否则把设备置为离线
 */
public class Reconnect {

	private static final String TAG = Reconnect.class.getSimpleName();

	public void startReconnect(final Context context, final String uid, final boolean switchTcp) {
		LibLog.d(TAG, "startReconnect()-uid:" + uid + ",switchTcp:" + switchTcp);
		new QgControl() {
			@Override
			public void onQgResult(String qgUid, int errorCode) {
				if (errorCode == 0) {
					login(context, uid);
				} else if (switchTcp) {
					SocketModelCahce.saveModel(context, uid, SocketModelCahce.TCP);
					login(context, uid);
				} else {
					setOffline(context, uid);
					onReconnectResult(uid, errorCode);
				}
			}
		}.qg(context, uid, CmdManage.getQgCmd(uid));
	}

	private void login(Context context, final String uid) {
		new ClControl() {
			@Override
			public void onClResult(String clUid, int result) {
				onReconnectResult(uid, result);
			}
		}.cl(context, uid);
	}

	private void setOffline(Context context, String uid) {
		if (OnlineCache.getOnLineStatus(context, uid) != 0) {
			OnlineCache.setOnLineStatus(context, 0, uid);
			Intent intent = new Intent(BroadcastUtil.getAction(null, "online"));
			intent.putExtra("uid", uid);
			intent.putExtra("online", 0);
			BroadcastUtil.sendBroadcast(context, intent);
		}
	}

	/**
	 * 重连结果
	 * 
	 * @param result 0:成功
	 */
	public void onReconnectResult(String uid, int result) {

	}
}
