/*
 * Tests AP-mode set-up through ApConfig against a WiwoDevice on WiwoTestEnv.HOST. setUp points
 * both the "wiwo.ap.host" system property and the device-host preference at that address, then
 * starts the device, an APSocketReceiver thread and WiwoService. Each test fakes which Wi-Fi the
 * phone is on. Success needs the phone on the module's network "WiWo-AABBCC" while the AT commands
 * go out, then a connectivity change naming HomeNet. A phone that never reaches HomeNet ends in
 * error 2, and one that starts on HomeNet gets error 5 at once. tearDown stops the receiver
 * thread, exits the app and clears the system property so it does not reach later tests.
 */
package com.zenlavex.lib.wiwo.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zenlavex.lib.wiwo.WiwoTestEnv;
import com.zenlavex.lib.wiwo.ap.net.APSocketReceiver;
import com.zenlavex.lib.wiwo.core.WiwoService;
import com.zenlavex.lib.wiwo.util.AppTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import standin.wiwo.WiwoDevice;

/** AP-mode set-up through com.zenlavex.lib.wiwo.ap against the stand-in on 127.0.0.2:48899 and :10000. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApConfigTest {

	private Context ctx;
	private WiwoDevice device;
	private APSocketReceiver receiver;
	private ServiceController<WiwoService> service;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		System.setProperty("wiwo.ap.host", WiwoTestEnv.HOST);
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("wiwo_device_host", WiwoTestEnv.HOST).commit();
		device = new WiwoDevice(WiwoTestEnv.MAC, WiwoTestEnv.LOCAL_PASSWORD);
		device.start(WiwoTestEnv.HOST);
		receiver = new APSocketReceiver(ctx);
		receiver.start();
		service = Robolectric.buildService(WiwoService.class).create().startCommand(0, 1);
	}

	@After
	public void tearDown() throws Exception {
		// exit() alone may leave the thread blocked, so it is also interrupted.
		receiver.exit();
		receiver.interrupt();
		AppTool.exitApp(ctx);
		// Runs the main looper for about 200 ms so pending work settles before the service is
		// destroyed.
		WiwoTestEnv.waitFor(() -> false, 200);
		service.destroy();
		device.stop();
		System.clearProperty("wiwo.ap.host");
	}

	/** Starts the set-up for HomeNet; the result reads "ok uid" or "error code" once it ends. */
	private AtomicReference<String> configHomeNet() {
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
		return result;
	}

	@Test
	public void configuresSocketThroughItsAccessPointAndFindsItOnTheUserWifi() throws Exception {
		WifiInfo wifiInfo = WiwoTestEnv.wifi(ctx, "WiWo-AABBCC");
		AtomicReference<String> result = configHomeNet();

		// Also ends the wait early if a result arrives first, so a failed set-up does not sit out
		// the full 15 s.
		assertTrue(WiwoTestEnv.waitFor(() -> java.util.Collections.frequency(device.textCommands(), "AT+Z") == 3 || result.get() != null, 15000));
		// The first six text commands must arrive in exactly this order: handshake, SSID, WPA2
		// key, station mode, restart.
		assertEquals(Arrays.asList("HF-A11ASSISTHREAD", "+ok", "AT+WSSSID=HomeNet", "AT+WSKEY=WPA2PSK,AES,secret",
				"AT+WMODE=STA", "AT+Z"), device.textCommands().subList(0, 6));
		// AT+Z three times, then the module restarts; 3 s later the phone goes back to the user's network
		Thread.sleep(300);
		// Moves the looper clock 4 s, past the 3 s delay before the phone switches back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		// The phone now reports HomeNet, and connectivity broadcasts are sent so the library
		// notices the change, with the looper idled between and after them.
		shadowOf(wifiInfo).setSSID("HomeNet");
		ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

		assertTrue(WiwoTestEnv.waitFor(() -> result.get() != null, 10000));
		// The reported uid is the device MAC followed by the fixed suffix "202020202020".
		assertEquals("ok " + WiwoTestEnv.MAC + "202020202020", result.get());
	}

	@Test
	public void reportsAFailureWhenThePhoneDoesNotGetBackToTheUserWifi() throws Exception {
		WiwoTestEnv.wifi(ctx, "WiWo-AABBCC");
		AtomicReference<String> result = configHomeNet();
		assertTrue(WiwoTestEnv.waitFor(() -> java.util.Collections.frequency(device.textCommands(), "AT+Z") == 3, 15000));
		// the phone stays on the module's network: no network change ever names HomeNet
		assertTrue(WiwoTestEnv.waitFor(() -> {
			// Each poll advances the looper clock 1 s, so the library's timeout for getting back
			// to HomeNet elapses within the 10 s wait.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return result.get() != null;
		}, 10000));
		assertEquals("error 2", result.get());
	}

	@Test
	public void reportsNotOnDeviceAccessPoint() throws Exception {
		WiwoTestEnv.wifi(ctx, "HomeNet");
		final AtomicReference<Integer> error = new AtomicReference<>();
		new ApConfig(ctx).config("HomeNet", "secret", new ApConfig.ConfigListener() {
			@Override
			public void onConfigSuccess(String uid) {
			}

			@Override
			public void onConfigFailure(int errorCode) {
				error.set(errorCode);
			}
		});
		// Checked straight after config() with no wait, so error 5 must be reported synchronously
		// when the phone is not on the module's network.
		assertEquals(Integer.valueOf(5), error.get());
	}
}
