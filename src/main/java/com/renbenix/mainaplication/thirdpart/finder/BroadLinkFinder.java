/*
 * Discovers BroadLink-protocol devices on the local network. Tick() periodically calls
 * firstInit(), which probes through two request utilities on a new thread, turns each reported
 * type code into a device class, caches objects by upper-case MAC, and initialises and announces
 * devices the manager doesn't already hold as connected. addBLDevice() separately passes a device
 * description to the first utility.
 */
package com.renbenix.mainaplication.thirdpart.finder;

import android.content.Context;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;
import com.renbenix.mainaplication.thirdpart.broadlink.BLA1;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDevice;
import com.renbenix.mainaplication.thirdpart.broadlink.BLDeviceInfo;
import com.renbenix.mainaplication.thirdpart.broadlink.BLRM2;
import com.renbenix.mainaplication.thirdpart.broadlink.BLSP2;
import com.renbenix.mainaplication.thirdpart.broadlink.BLSPMINI;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HY10ASocket;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HY16ASocket;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HYMagicBox;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HYMulitySocket;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HYSwtich1;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HYSwtich2;
import com.renbenix.mainaplication.thirdpart.broadlink.hongyan.HYXiaoU;
import com.renbenix.mainaplication.util.BLRequestUtil;
import com.renbenix.mainaplication.util.BLRequestUtil2;

import java.util.HashMap;
import java.util.List;

public class BroadLinkFinder extends AbstractFinder {
	/**
	 * Static cache keyed by upper-cased MAC, so a device seen again reuses its object across
	 * probes and across finder instances.
	 */
	private static HashMap<String, BLDevice> mhashs = new HashMap<String, BLDevice>();
	private BLRequestUtil mRequstUtil;
	private BLRequestUtil2 requestUtil2;
	/**
	 * Tick counter that starts above 10, so the very first Tick probes at once.
	 */
	private int i = 20;

	@Override
	public void Tick() {
		// Probes once every ten ticks: after a probe i becomes 2, ticks that find i from 2 to 10
		// only count, and the tick that finds i at 11 probes again.
		if (i > 10) {
			firstInit();
			i = 1;
		}
		i++;
	}

	@Override
	public boolean TickCheck(String content, String remoteIp) {
		return false;
	}

	public BroadLinkFinder(Context context) {
		super(context);
		mRequstUtil = BLRequestUtil.getInstanse(context);
		requestUtil2 = BLRequestUtil2.getInstanse(context);
	}

	@Override
	public boolean firstInit() {
		// Returns false at once; the probe runs on its own thread and its results reach the device
		// manager asynchronously.
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (mRequstUtil == null) // the SDK refused its licences: nothing to probe
					return;
				List<BLDeviceInfo> bldeviceList = mRequstUtil.probeList();
				// Results of both utilities are merged into the first list before processing.
				bldeviceList.addAll(requestUtil2.requestProboList());
				for (BLDeviceInfo info : bldeviceList) {
					LogManager.e(info.getMac() + "~" + info.getType());
					BLDevice obj = null;
					int type = info.getType();
					// Unknown MACs get a new object chosen by type code; a type not in the switch
					// leaves obj null and the entry is skipped.
					if (!mhashs.containsKey(info.getMac().toUpperCase())) {
						LogManager.e(info.getMac() + "~");
						switch (type) {
						case 10002:
							obj = new BLRM2(info, mRequstUtil);

							break;
						case 10001:
							obj = new BLSP2(info, mRequstUtil);

							break;
						case 10004:
							obj = new BLA1(info, mRequstUtil);

							break;
						case 10028:
							obj = new HYMagicBox(info, mRequstUtil);

							break;

						case 10024:
							obj = new BLSPMINI(info, mRequstUtil);

							break;

						case 10011:
							obj = new HYSwtich1(info, mRequstUtil);

							break;
						case 10012:
							obj = new HYSwtich2(info, mRequstUtil);

							break;

						case 10010:
							obj = new HY16ASocket(info, mRequstUtil);

							break;

						case 10009:
							obj = new HY10ASocket(info, mRequstUtil);

							break;

						case 10019:
							obj = new HYMulitySocket(info, mRequstUtil);

							break;

						case 20149:
							obj = new HYXiaoU(info, mRequstUtil);

							break;

						default:
							LogManager.e("unknowtype: " + type);
							break;
						}

						LogManager.i(type + " " + info.getName());
					} else {
						obj = mhashs.get(info.getMac().toUpperCase());
					}
					if (obj != null) {
						// Lock status is refreshed on every probe, cached objects included.
						obj.setLockStatus(info.isLock());
						if (!mhashs.containsKey(obj.getMac().toUpperCase())) {
							mhashs.put(obj.getMac().toUpperCase(), obj);
						}
						// Only devices the manager doesn't report as connected under the raw MAC
						// are initialised; an init result of 0 means success, any other value goes
						// to handError, and since the object stays cached a later probe tries init
						// again.
						if (ThirdPartDeviceManager.getInstance()
								.getConnectDevice(info.getMac()) == null) {
							int result = obj.init();

							if (result == 0) {

								// init is ok
								DeviceObjs oldobj = ThirdPartDeviceManager
										.getInstance().getDeviceInfo(
												info.getMac());
								// A stored record for the same MAC lends its room to the new
								// object before it is announced.
								if (oldobj != null) {
									LogManager.e(oldobj.getRoom());
									obj.setRoom(oldobj.getRoom());

								}

								ThirdPartDeviceManager.getInstance()
										.addFoundedLocalDevice(obj);
							} else {
								obj.handError(result);
								LogManager.e("init false ");
							}
						}
					}
				}
			}
		}).start();
		return super.firstInit();
	}

	@Override
	public void stop() {

	}

	/**
	 * Static: fetches the utility from the application context, clears the description's LAN
	 * address and passes it to addDevice.
	 */
	public static void addBLDevice(BLDeviceInfo info, DeviceObjs devs) {
		LogManager.e("add bl info" + info.getMac());
		BLRequestUtil mRequstUtil = BLRequestUtil
				.getInstanse(MyApplication.context);

		info.setLanaddr(null);
		mRequstUtil.addDevice(info);
	}
}
