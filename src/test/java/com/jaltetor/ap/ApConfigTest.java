/*
 * Runs ApConfig's access-point set-up against a WiwoDevice started on WiwoTestEnv.HOST, with a
 * SocketThread running alongside. The test makes the current Wi-Fi look like the device's access
 * point and asks ApConfig to configure network credentials. It waits for the listener's result,
 * then checks the exact list of text commands the device received.
 */
package com.jaltetor.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jaltetor.ap.net.SocketThread;
import com.zenlavex.lib.wiwo.WiwoTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import standin.wiwo.WiwoDevice;

/** AP-mode set-up through com.jaltetor.ap against the stand-in on 127.0.0.2:48899. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApConfigTest {

	private Context ctx;
	private WiwoDevice device;
	private SocketThread socketThread;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// The property points the AP host at the test host; tearDown clears it so later tests
		// don't see it.
		System.setProperty("wiwo.ap.host", WiwoTestEnv.HOST);
		device = new WiwoDevice(WiwoTestEnv.MAC, WiwoTestEnv.LOCAL_PASSWORD);
		device.start(WiwoTestEnv.HOST);
		socketThread = new SocketThread(ctx);
		socketThread.start();
	}

	@After
	public void tearDown() {
		// The thread is both told to exit and interrupted, covering a stop signalled by flag and
		// one that needs an interrupt to wake up.
		socketThread.exit();
		socketThread.interrupt();
		device.stop();
		System.clearProperty("wiwo.ap.host");
	}

	@Test
	public void configuresSocketThroughItsAccessPoint() throws Exception {
		// The current network's SSID is set to the device's access point before config runs.
		WiwoTestEnv.wifi(ctx, "WiWo-AABBCC");
		final AtomicReference<String> result = new AtomicReference<>();
		new ApConfig(ctx).config("HomeNet", "secret", new ApConfig.ConfigListener() {
			@Override
			public void onConfigSuccess(String uid) {
				result.set("ok " + uid);
			}

			@Override
			public void onConfigFailure(int errorCode) {
				result.set("error " + errorCode);
			}
		});

		assertTrue(WiwoTestEnv.waitFor(() -> result.get() != null, 15000));
		// On success the UID reported is the device MAC in upper case.
		assertEquals("ok " + WiwoTestEnv.MAC.toUpperCase(), result.get());
		// The last command can arrive after the success callback, so the test waits for it before
		// comparing the whole list.
		assertTrue(WiwoTestEnv.waitFor(() -> device.textCommands().contains("AT+Z"), 2000));
		// The list must match exactly in content and order, with the SSID and key passed through
		// unchanged.
		assertEquals(Arrays.asList("HF-A11ASSISTHREAD", "+ok", "AT+WSSSID=HomeNet", "AT+WSKEY=WPA2PSK,AES,secret",
				"AT+WMODE=STA", "AT+Z"), device.textCommands());
	}
}
