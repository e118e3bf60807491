/*
 * Logs in to a device on a background thread. It looks up the stored gateway row, builds a cl
 * packet from the session id and the local password, and sends it through control. Subclasses get
 * every outcome as onClResult: 0 on success, otherwise an error code.
 */
package com.zenlavex.lib.wiwo.control;

import android.content.Context;

import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.constant.WiwoError;
import com.zenlavex.lib.wiwo.core.CmdManage;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;

/**
 * 登录设备(cl)，使用搜索时得到的本地密码
 */
public abstract class ClControl extends BaseControl {

	public void cl(final Context context, final String uid) {
		// The password is read from the database, so this runs off the caller's thread.
		new Thread() {
			@Override
			public void run() {
				Gateway gateway = new GatewayDao(context).queryGatewayByUid(uid);
				// Without a stored row there is no password, so the call fails early with
				// UNFOUND_DEVICE, reported on this background thread.
				if (gateway == null) {
					onClResult(uid, WiwoError.UNFOUND_DEVICE);
					return;
				}
				byte[] out = CmdManage.getClCmd(uid, WiwoGlobal.getSessionId(context), gateway.getLocalPassword());
				control(context, uid, out);
			}
		}.start();
	}

	@Override
	public void onSuccess(String uid, byte[] out) {
		onClResult(uid, 0);
	}

	@Override
	public void onFailure(String uid, int errorCode) {
		onClResult(uid, errorCode);
	}

	/**
	 * 登录结果
	 * 
	 * @param uid
	 * @param result 0:成功
	 */
	public abstract void onClResult(String uid, int result);
}
