package com.renbenix.mainaplication.thirdpart;

import com.callator.sup.common.utl.net.UdpClient;
import com.renbenix.mainaplication.MyApplication;
import com.renbenix.mainaplication.db.models.DeviceObjs;
import com.renbenix.mainaplication.inf.ISwitchDevice;
import com.renbenix.mainaplication.notify.CustomBusProvider;
import com.renbenix.mainaplication.util.KeyList;

/**
 * RECO 插座 on the LAN. RECOFinder finds it with "YZ-RECOSCAN" and keeps its on/off state from
 * the scan answers; switching sends "YZ-RECOSET,<mac>,<1|0>" to the socket's UDP port from the
 * same port the finder listens on, and the socket answers with a fresh scan line.
 */
public class Reco extends DeviceObjs implements ISwitchDevice {

	public Reco(String mac) {
		super(mac);
	}

	public Reco(String mac, String ip) {
		super(mac, ip, DeviceTypes.RECO);
	}

	private void send(boolean isOpen) {
		final String command = "YZ-RECOSET," + mac + "," + (isOpen ? "1" : "0");
		final int port = MyApplication.mBaseContext.getPrefInteger("PKEY_RECO_UDP_PORT", KeyList.RECO_UDP_PORT);
		new Thread(new Runnable() {
			@Override
			public void run() {
				UdpClient.getInstance(KeyList.RECO_UDP_PORT, MyApplication.mBaseContext)
						.send(command.getBytes(), ip, port);
			}
		}).start();
		status = isOpen;
		CustomBusProvider.DeviceStatusChanged();
	}

	@Override
	public boolean isOpened() {
		return status;
	}

	@Override
	public void open() {
		send(true);
	}

	@Override
	public void shutdown() {
		send(false);
	}

	@Override
	public void changeStatus() {
		send(!status);
	}

	public void disconnect() {
		status = false;
	}
}
