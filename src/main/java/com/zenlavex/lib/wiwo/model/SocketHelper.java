/*
 * Handles name, password, lock and delete for one gateway uid, each reporting through its own
 * result interface. Name and lock changes first read table 4 with RtControl, then load the stored
 * Gateway, set the new field, build a table-4 modify command with TableManager and send it with
 * BaseControl, updating GatewayDao only once the device reports success. Password changes send a
 * CmdManage command built with the current session id and save the new password in the background
 * on success. Delete changes only local state. The DeviceHelper overrides taking HostHelper result
 * types are empty.
 */
package com.zenlavex.lib.wiwo.model;

import android.content.Context;
import android.os.AsyncTask;

import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.control.BaseControl;
import com.zenlavex.lib.wiwo.control.RtControl;
import com.zenlavex.lib.wiwo.core.CmdManage;
import com.zenlavex.lib.wiwo.core.TableManager;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.data.WiwoGlobal;
import com.zenlavex.lib.wiwo.util.TableUtil;

import java.io.UnsupportedEncodingException;

/**
 * socket 外设 具有修改名称、密码、锁定，解锁、删除功能
 */
public class SocketHelper implements DeviceHelper {

	private Context mContext;
	private String mUid;
	private GatewayDao mGatewayDao;

	public SocketHelper(Context context, String uid) {
		this.mContext = context;
		this.mUid = uid;
		this.mGatewayDao = new GatewayDao(context);

	}

	public void modifyName(final String newName, final ModifyNameResult modifyNameResult) {
		RtControl rtControl = new RtControl() {
			@Override
			public void onRtResult(String uid, int result) {
				// Read results for other uids are ignored by this callback.
				if (mUid.equals(uid)) {// 判断是否是要修改名称的设备
					if (result == 0) {// 同步表成功
						BaseControl baseControl = new BaseControl() {

							@Override
							public void onSuccess(String uid, byte[] cmdBody) {
								mGatewayDao.updGatewayName(uid, newName);
								if (modifyNameResult != null) {
									modifyNameResult.onModifyNameResult(uid, 0, newName);
								}
							}

							@Override
							public void onFailure(String uid, int result) {
								if (modifyNameResult != null) {
									modifyNameResult.onModifyNameResult(uid, result, newName);
								}
							}

						};
						byte[] mp = null;
						Gateway gateway = mGatewayDao.queryGatewayByUid(mUid);
						if (gateway != null) {
							try {
								// Sets the name on the Gateway object only; the database is
								// updated in onSuccess after the device accepts the command.
								gateway.setName(newName);
								mp = new TableManager().getModifyTableCmd(1, gateway, TableUtil.getTableNameByTableNo(4));
								if (mp != null) {
									baseControl.control(mContext, mUid, mp);
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						// Reports 13 when no command was built: no stored gateway, a null command
						// or an encoding error.
						if (mp == null && modifyNameResult != null) {
							modifyNameResult.onModifyNameResult(uid, 13, newName);
						}
					} else {// 同步表失败
						if (modifyNameResult != null) {
							modifyNameResult.onModifyNameResult(uid, result, newName);
						}
					}
				}

			}
		};
		rtControl.rt(mContext, mUid, 4);

	}

	public void modifyPassword(final String oldPassword, final String newPassword,
							   final ModifyPasswordResult modifyPasswordResult) {
		BaseControl baseControl = new BaseControl() {

			@Override
			public void onFailure(String uid, int result) {
				if (modifyPasswordResult != null) {
					modifyPasswordResult.onModifyPasswordResult(uid, result);
				}
			}

			@Override
			public void onSuccess(String uid, byte[] cmdBody) {
				// The password is written on a background thread and the listener is called from
				// onPostExecute, whereas the name and lock paths update the database inside the
				// control callback.
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						mGatewayDao.updPassword(mUid, newPassword);
						return null;
					}

					@Override
					protected void onPostExecute(Void aVoid) {
						if (modifyPasswordResult != null) {
							modifyPasswordResult.onModifyPasswordResult(mUid, 0);
						}
					}

				}.execute();
			}

		};
		// Uses the session id stored in WiwoGlobal for this context.
		byte[] mp = CmdManage.getModifyRemotePasswordCmd(mUid, oldPassword, newPassword, WiwoGlobal.getSessionId(mContext));
		baseControl.control(mContext, mUid, mp);
	}

	public void lock(LockResult lockResult) {
		// lock passes 0 and unLock passes 1 as the discover-mode value written to the gateway.
		doLock(0, lockResult);
	}

	public void unLock(LockResult lockResult) {
		doLock(1, lockResult);
	}

	public void delete(final DeleteResult deleteResult) {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Removes the stored gateway and its entries in WiwoGlobal.ipsMap and timeMap; no
				// command goes to the device, and the listener then gets result 0.
				mGatewayDao.delGatewayByUid(mUid);
				WiwoGlobal.ipsMap.remove(mUid);
				WiwoGlobal.timeMap.remove(mUid);
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				if (deleteResult != null) {
					deleteResult.onDeleteResult(mUid, 0);
				}
			}

		}.execute();

	}

	private void doLock(final int lockStatus, final LockResult lockResult) {
		RtControl rtControl = new RtControl() {

			@Override
			public void onRtResult(String uid, int result) {
				if (mUid.equals(uid)) {// 判断是否是要锁定或解锁的设备
					if (result == 0) {
						BaseControl baseControl = new BaseControl() {

							@Override
							public void onSuccess(String uid, byte[] cmdBody) {
								mGatewayDao.updLock(uid, lockStatus);
								if (lockResult != null) {
									lockResult.onLockResult(uid, 0, lockStatus);
								}
							}

							@Override
							public void onFailure(String uid, int result) {
								if (lockResult != null) {
									lockResult.onLockResult(uid, result, lockStatus);
								}
							}

						};
						byte[] mp = null;
						Gateway gateway = mGatewayDao.queryGatewayByUid(mUid);
						if (gateway != null) {
							try {
								// lockStatus is stored as the discover mode, and after success the
								// same value goes to updLock and the listener.
								gateway.setDiscoverMode(lockStatus);
								mp = new TableManager().getModifyTableCmd(1, gateway, TableUtil.getTableNameByTableNo(4));
								if (mp != null) {
									baseControl.control(mContext, mUid, mp);
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}
						// Reports 13 when no command was built.
						if (mp == null && lockResult != null) {
							lockResult.onLockResult(uid, 13, lockStatus);
						}
					} else {
						// A failed table read is reported as 13, not as the read's own result as
						// modifyName does.
						if (lockResult != null) {
							lockResult.onLockResult(uid, 13, lockStatus);
						}
					}
				}

			}
		};
		rtControl.rt(mContext, mUid, 4);
	}

	/**
	 * The HostHelper variants here do nothing and never call their listener.
	 */
	@Override
	public void modifyName(String newName, HostHelper.ModifyNameResult modifyNameResult) {
	}

	@Override
	public void modifyPassword(String oldPassword, String newPassword,
							   HostHelper.ModifyPasswordResult modifyPasswordResult) {
	}

	@Override
	public void lock(HostHelper.LockResult lockResult) {
	}

	@Override
	public void unLock(HostHelper.LockResult lockResult) {
	}

	@Override
	public void delete(HostHelper.DeleteResult deleteResult) {
	}

	public interface DeleteResult {
		void onDeleteResult(String uid, int result);
	}

	public interface LockResult {
		void onLockResult(String uid, int result, int lockStatus);
	}

	public interface ModifyNameResult {
		void onModifyNameResult(String uid, int result, String newName);
	}

	public interface ModifyPasswordResult {
		void onModifyPasswordResult(String uid, int result);
	}

}
