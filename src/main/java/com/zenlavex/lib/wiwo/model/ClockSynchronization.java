package com.zenlavex.lib.wiwo.model;

import android.content.Context;

import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.constant.Constant;
import com.zenlavex.lib.wiwo.constant.WiwoError;
import com.zenlavex.lib.wiwo.control.BaseControl;
import com.zenlavex.lib.wiwo.control.RtControl;
import com.zenlavex.lib.wiwo.core.CmdManage;
import com.zenlavex.lib.wiwo.core.TableManager;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.util.TableUtil;

import java.io.UnsupportedEncodingException;

/**
 * 设备对时：写网关表的时区和夏令时，或设置设备时间
 */
public class ClockSynchronization {

	private Context mContext;
	private ClockSyncListener mClockSyncListener;

	public ClockSynchronization(Context context) {
		mContext = context;
	}

	public void setClockSyncListener(ClockSyncListener clockSyncListener) {
		mClockSyncListener = clockSyncListener;
	}

	/**
	 * 先读网关表，再写入时区整数部分和夏令时(0/1，半小时时区为2/3)
	 */
	public void syncTimezone(final String uid, final float timeZone, final boolean dst) {
		new RtControl() {
			@Override
			public void onRtResult(String rtUid, int errorCode) {
				if (errorCode != 0) {
					callBack(uid, errorCode);
					return;
				}
				final Gateway gateway = new GatewayDao(mContext).queryGatewayByUid(uid);
				byte[] out = null;
				if (gateway != null) {
					boolean half = Math.abs(timeZone - (int) timeZone) == 0.5f;
					gateway.setTimeZone((int) timeZone);
					gateway.setTimeZoneSet(1);
					gateway.setDST(half ? (dst ? 2 : 3) : (dst ? 0 : 1));
					try {
						out = new TableManager().getModifyTableCmd(1, gateway, TableUtil.getTableNameByTableNo(4));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (out == null) {
					callBack(uid, WiwoError.SYSTEM_ERROR);
					return;
				}
				new BaseControl() {
					@Override
					public void onSuccess(String uid, byte[] data) {
						new GatewayDao(mContext).updGatewayTable(gateway);
						callBack(uid, 0);
					}

					@Override
					public void onFailure(String uid, int code) {
						callBack(uid, code);
					}
				}.control(mContext, uid, out);
			}
		}.rt(mContext, uid, 4);
	}

	/**
	 * 把手机当前时间(1900年起的秒数)设置到设备
	 */
	public void syncCurrentPhoneTime(String uid) {
		long time = System.currentTimeMillis() / 1000 + Constant.ADD_SYNC_CLOCK;
		new BaseControl() {
			@Override
			public void onSuccess(String uid, byte[] data) {
				callBack(uid, 0);
			}

			@Override
			public void onFailure(String uid, int code) {
				callBack(uid, code);
			}
		}.control(mContext, uid, CmdManage.getTimeSyncCmd(uid, WiwoGlobal.getSessionId(mContext), time));
	}

	private void callBack(String uid, int errorCode) {
		if (mClockSyncListener != null) {
			if (errorCode == 0) {
				mClockSyncListener.onSuccess(uid);
			} else {
				mClockSyncListener.onFailure(uid, errorCode);
			}
		}
	}

	public interface ClockSyncListener {
		void onSuccess(String uid);

		void onFailure(String uid, int errorCode);
	}
}
