/*
 * Listens for the cn.bong.android.action.msg broadcast between init() and destory(), and forwards
 * the second byte of each message body as an event code to the Bong device object, creating one
 * and adding it to the device manager when none is connected.
 */
package com.renbenix.mainaplication.thirdpart.eventListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.callator.sup.common.utl.LogManager;
import com.renbenix.mainaplication.thirdpart.Bong;
import com.renbenix.mainaplication.thirdpart.ThirdPartDeviceManager;

public class BongAppRecever extends AbstractListener {

	public BongAppRecever(Context context) {
		super(context);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			doRecever(intent);
		}
	};

	public void doRecever(Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				bundle.getString("msg_type");
				byte[] bytes = intent.getByteArrayExtra("msg_body");
				// Needs at least two bytes; the byte at index 1 is sign-extended, so 0x05 gives 5
				// and 0xF0 gives -16. A missing body yields a null array, and the exception from
				// reading its length is caught and printed below.
				if (bytes.length > 1) {
					int i = (int) bytes[1];
					LogManager.e("i" + i);
					Bong find = (Bong) ThirdPartDeviceManager.getInstance()
							.getConnectDevice("BONG");
					if (find == null) {
						find = new Bong("bong");
						ThirdPartDeviceManager.getInstance()
								.addFoundedLocalDevice(find);
					}

					find.onEventReciver(i);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void init() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.bong.android.action.msg");
		context.registerReceiver(receiver, filter);
	}

	@Override
	public void destory() {
		context.unregisterReceiver(receiver);
	}
}
