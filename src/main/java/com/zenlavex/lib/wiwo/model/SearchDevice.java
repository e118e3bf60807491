/*
 * Runs a device search in three stages: QaControl queries for gateways, each returned uid goes to
 * ClControl, and each uid whose ClControl result is 0 then goes to RtControl to read table 1.
 * Results build up in the success and failure maps against mUidCount. A callback that finds
 * isFinish() true resets the static status and calls callBack(). callBack() deletes from
 * GatewayDao the failed uids that are not in the query's old-uid list, then hands the listener the
 * stored gateways whose uids succeeded. The static status blocks a second search from any instance
 * while one runs, and mSearchId lets callbacks from an older search be dropped.
 */
package com.zenlavex.lib.wiwo.model;

import android.content.Context;
import android.os.AsyncTask;

import com.zenlavex.lib.wiwo.bo.Device;
import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.control.ClControl;
import com.zenlavex.lib.wiwo.control.QaControl;
import com.zenlavex.lib.wiwo.control.RtControl;
import com.zenlavex.lib.wiwo.core.WiwoService;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.util.DeviceTool;
import com.zenlavex.lib.wiwo.util.LibLog;
import com.zenlavex.lib.wiwo.util.NetUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 搜索设(查询设备是否已经登录)<br>
 * 先查询未登录的设备(同一局域网下的设备或公网上登录过的设备信息)，然后进行登录请求连接该查询到的设备，最后配对读表返回登录结果及登录时设备的配置信息<br>
 * 返回的uid为已登录上的设备
 */
public class SearchDevice {
	private final static String TAG = SearchDevice.class.getSimpleName();
	/** 搜索状态 */
	private enum SearchStatus {
		NORMAL, SEARCHING
	}

	/**
	 * Static, so shared by every SearchDevice instance; volatile so a write on one thread is seen
	 * by search() on another. It starts null, which search() treats like NORMAL.
	 */
	private static volatile SearchStatus sStatus;
	/** 设备搜索回调 */
	private SearchDeviceListener mSearchDeviceListener;
	/** 查询设备操作 */
	private QaControl mQaControl;
	/** 当前上下文对象 */
	private Context mContext;
	/** 已登录上的设备集合(localUids) */
	private ConcurrentHashMap<String, Integer> mSuccessUids = new ConcurrentHashMap<String, Integer>();
	/** 登录失败的设备集合(localUids) */
	private ConcurrentHashMap<String, Integer> mFailUids = new ConcurrentHashMap<String, Integer>();
	/** 所需登录的设备个数(localUids) */
	private int mUidCount;
	/** 是否取消搜索 */
	private boolean isCancel = false;
	/** 当前搜索的编号 */
	private int mSearchId = 0;
	/**
	 * 搜索设备
	 */
	public void search(final Context context) {
		LibLog.e(TAG, "search()-Search start");
		// The flag reset runs in doInBackground and the search starts only in onPostExecute, so it
		// begins after the reset is done, always with receiveExistDevices true.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				GatewayDao gatewayDao = new GatewayDao(context);
				// 重置所有网关的更新标记
				gatewayDao.updAllNewFlags();
				return null;
			}

			protected void onPostExecute(Void result) {
				search(context, true);
			}
		}.execute();
	}

	/**
	 * 搜索设备
	 * 
	 * @param context
	 * @param receiveExistDevices
	 */
	public void search(Context context, boolean receiveExistDevices) {
		// Returns with no listener call at all if a search from any instance is still running.
		if (sStatus == SearchStatus.SEARCHING) {
			LibLog.w(TAG, "search()-searching");
			return;
		}
		mContext = context;
		isCancel = false;
		// Bumping the id makes results still pending from an earlier search drop out in
		// connectGateway and readTable.
		mSearchId++;
		sStatus = SearchStatus.SEARCHING;
		mSuccessUids.clear();
		mFailUids.clear();
		mUidCount = 0;
		// A checkNet of 0 goes on to the query; -1 reports error 11 and any other non-zero value
		// error 18, with the status reset first so a new search can start.
		int checkNet = NetUtil.checkNet(context);
		if (checkNet != 0) {
			sStatus = SearchStatus.NORMAL;
			if (mSearchDeviceListener != null) {
				mSearchDeviceListener.onSearchError(checkNet == -1 ? 11 : 18);
			}
		} else {
			mQaControl = new QaControl() {

				@Override
				public void onQaResult(int result, List<Gateway> gateways) {
					// After cancel() the query result is ignored and no login stage starts.
					if(!isCancel){
						LibLog.d(TAG, "onQaResult()-result:" + result + ",gateways:" + gateways);
						// A non-zero result, or a null or empty list, ends the search with error
						// 10 and no onSearchFinish.
						if (result != 0 || gateways == null || gateways.size() == 0) {
							sStatus = SearchStatus.NORMAL;
							if (mSearchDeviceListener != null) {
								mSearchDeviceListener.onSearchError(10);
							}
						} else {
							int count = gateways.size();
							// Every queried gateway counts towards completion: three gateways give
							// mUidCount 3, and the search ends once three uids are recorded across
							// both maps.
							mUidCount = count;
							for (int i = 0; i < count; i++) {
								connectGateway(gateways.get(i).getUid());
							}
						}
					}
				}

				@Override
				public void onQaReturn(String uid) {// 回调未在数据库中存在的设备
					callback(uid);
				}

			};
			mQaControl.qa(context, receiveExistDevices);
		}
	}

	/**
	 * 登录设备
	 * 
	 * @param uid
	 *            查询的设备uid
	 */
	private void connectGateway(String uid) {
		// Captured so a login result that arrives after a newer search started is discarded
		// instead of touching the cleared maps.
		final int searchId = mSearchId;
		new ClControl() {
			@Override
			public void onClResult(String clUid, int clResult) {
				if (searchId != mSearchId) {
					return;
				}
				LibLog.d(TAG, "onClResult()-clUid:" + clUid + ",result:" + clResult);
				// A failure counts towards completion at once; a success counts only after its
				// table read in readTable.
				if (clResult != 0) {
					// Writes status 4 to the shared WiwoService.DEVICE_STATUS_MAP; uids that pass
					// this step later get 5 or 6 from readTable.
					WiwoService.DEVICE_STATUS_MAP.put(clUid, 4);
					mFailUids.put(clUid, clResult);
					if (isFinish()) {
						sStatus = SearchStatus.NORMAL;
						callBack();
					}
				} else {// 登录成功
					WiwoService.DEVICE_STATUS_MAP.put(clUid, 3);
					// 登录成功，立马读表同步
					readTable(clUid, 1);
				}

			}
		}.cl(mContext, uid);
	}

	/**
	 * 读表同步
	 * 
	 * @param uid
	 * @param tableNo
	 *            表编号(只读1表)
	 */
	private void readTable(String uid, int tableNo) {
		final int searchId = mSearchId;
		new RtControl() {

			@Override
			public void onRtResult(String rtUid, int rtResult) {
				if (searchId != mSearchId) {
					return;
				}
				LibLog.d(TAG, "onRtResult()-rtUid:" + rtUid + ",result:" + rtResult);
				// Each uid lands in one map keyed by uid, so a repeated uid overwrites its entry
				// instead of raising the count.
				if (rtResult != 0) {
					mFailUids.put(rtUid, rtResult);
					WiwoService.DEVICE_STATUS_MAP.put(rtUid, 6);
				} else {
					mSuccessUids.put(rtUid, rtResult);
					WiwoService.DEVICE_STATUS_MAP.put(rtUid, 5);
				}
				LibLog.d(TAG, "onRtResult()-successCount:" + mSuccessUids.size() + ",failCount:" + mFailUids.size() + ",uidCount:" + mUidCount);
				if (isFinish()) {
					sStatus = SearchStatus.NORMAL;
					callBack();
				}
			}

		}.rt(mContext, uid, tableNo);
	}

	/**
	 * 取消查询设备
	 */
	public void cancel() {
		// The flag stops onQaResult and callBack's onPostExecute, but logins already under way
		// still record results because the search id is unchanged.
		isCancel = true;
		sStatus = SearchStatus.NORMAL;
		if (mQaControl != null) {
			mQaControl.cancel();
		}
	}

	/**
	 * 判断是否搜索登录完毕
	 * 
	 * @return 搜索登录完毕后返回true，否则false
	 */
	private boolean isFinish() {
		// True when successes alone reach the expected count or successes plus failures equal it;
		// with mUidCount 2, one success and one failure give 1 >= 2 false but 2 == 2 true.
		return mSuccessUids.size() >= mUidCount || mUidCount == (mSuccessUids.size() + mFailUids.size());
	}

	/**
	 * Forwards uids from QaControl.onQaReturn straight to onSearch, before any login.
	 */
	private void callback(String uid) {
		if (mSearchDeviceListener != null) {
			mSearchDeviceListener.onSearch(uid);
		}
	}

	/**
	 * 搜索完毕回调
	 */
	private void callBack() {
		sStatus = SearchStatus.NORMAL;
		if (mSearchDeviceListener != null) {
			// Counts are taken here, before the background work, and used in onPostExecute to
			// choose between finish and error.
			final int successCount = mSuccessUids.size();
			final int failCount = mFailUids.size();
			new AsyncTask<Void, Void, List<Device>>() {
				@Override
				protected List<Device> doInBackground(Void... params) {
					// Failed uids that appear in the query's old-uid list are kept in the
					// database; only the others are deleted.
					List<String> oldUids = mQaControl.getOldUids();
					GatewayDao gatewayDao = new GatewayDao(mContext);
					// 删除查询出来但登录或数据同步失败的设备
					if (failCount > 0) {
						List<String> faiList = new ArrayList<String>();
						for (String uid : mFailUids.keySet()) {
							if (!oldUids.contains(uid)) {
								faiList.add(uid);
							}
						}
						gatewayDao.delGateways(faiList);
						LibLog.w(TAG, "callBack()-删除查询到但登录或数据同步失败的设备faiList:" + faiList);
					}
					List<Gateway> allGateways = gatewayDao.queryAllGateways();
					LibLog.d(TAG, "callBack(" + allGateways.size() + ")-allGateways:" + allGateways);
					LibLog.d(TAG, "callBack(" + mSuccessUids.size() + ")-mSuccessUids:" + String.valueOf(mSuccessUids));
					List<Device> devices = new LinkedList<Device>();
					// Keeps stored gateways whose uid is in mSuccessUids, so a successful uid with
					// no database row is left out of the result.
					for (Gateway gateway : allGateways) {// 从数据库中取出登录上的设备
						if (mSuccessUids.containsKey(gateway.getUid())) {
							devices.add(DeviceTool.gateway2Device(gateway));
						}
					}
					return devices;
				}

				@Override
				protected void onPostExecute(List<Device> devices) {
					if (!isCancel) {
						LibLog.e(TAG, "search()-Search finish(" + devices.size() + ")");
						// With no successes the listener gets error 10 and then
						// onSearchFinish(null), so implementations must accept null.
						if (successCount > 0) {
							mSearchDeviceListener.onSearchFinish(devices);
						} else {
							mSearchDeviceListener.onSearchError(10);
							mSearchDeviceListener.onSearchFinish(null);
						}
					}
				}
			}.execute();
		}
	}

	public void setOnSearchDeviceListener(SearchDeviceListener searchDeviceListener) {
		this.mSearchDeviceListener = searchDeviceListener;
	}

	/**
	 * 搜索网关监听
	 */
	public interface SearchDeviceListener {
		/**
		 * 搜索到未登录的未存在数据库中的设备
		 * 
		 * @param uid
		 *            设备uid
		 */
		public void onSearch(String uid);

		/**
		 * 搜索出错
		 * 
		 * @param error
		 *            错误码
		 */
		public void onSearchError(int error);

		/**
		 * 设备登录成功且数据同步成功
		 * 
		 * @param devices
		 *            返回设备数据对象集合
		 */
		public void onSearchFinish(List<Device> devices);

	}
}
