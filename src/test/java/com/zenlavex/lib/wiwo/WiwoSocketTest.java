/*
 * Tests the LAN side of com.zenlavex.lib.wiwo against a WiwoDevice started on WiwoTestEnv.HOST.
 * setUp fakes a connected Wi-Fi network, points the library's host preferences at that address,
 * clears the database and the static status map, then starts the device and WiwoService. Most
 * tests first run login(), then drive one job (smart config, switching, heartbeat loss, timers,
 * table read) whose results come back through callbacks on other threads. Those results are
 * collected in atomics or concurrent maps and polled with WiwoTestEnv.waitFor, which also runs the
 * main looper so posted work gets done. tearDown exits the app, lets the looper run briefly, then
 * destroys the service and stops the device.
 */
package com.zenlavex.lib.wiwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zenlavex.lib.wiwo.bo.Device;
import com.zenlavex.lib.wiwo.bo.Gateway;
import com.zenlavex.lib.wiwo.bo.Timing;
import com.zenlavex.lib.wiwo.constant.DeviceAction;
import com.zenlavex.lib.wiwo.constant.TaskType;
import com.zenlavex.lib.wiwo.control.BaseControl;
import com.zenlavex.lib.wiwo.control.RtControl;
import com.zenlavex.lib.wiwo.core.CmdManage;
import com.zenlavex.lib.wiwo.core.WiwoService;
import com.zenlavex.lib.wiwo.dao.GatewayDao;
import com.zenlavex.lib.wiwo.dao.TimingDao;
import com.zenlavex.lib.wiwo.dao.VersionDao;
import com.zenlavex.lib.wiwo.data.DBHelper;
import com.zenlavex.lib.wiwo.i.IDeviceStatusChanged;
import com.zenlavex.lib.wiwo.model.DeviceStatusChanged;
import com.zenlavex.lib.wiwo.model.Login;
import com.zenlavex.lib.wiwo.model.SmartConfig;
import com.zenlavex.lib.wiwo.model.TimingManage;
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

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.wiwo.WiwoDevice;

/** The LAN jobs of com.zenlavex.lib.wiwo against the stand-in socket on 127.0.0.2:10000. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WiwoSocketTest {

	private Context ctx;
	private WiwoDevice device;
	private ServiceController<WiwoService> service;
	/**
	 * The device's uid, used as the key for database rows, the status map and every callback
	 * check.
	 */
	private String uid;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		WiwoTestEnv.wifi(ctx, "HomeNet");
		// Both hosts the library reads from preferences are redirected to the device's address;
		// commit() writes them before the service starts.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("wiwo_device_host", WiwoTestEnv.HOST)
				.putString("smartlink_host", WiwoTestEnv.HOST).commit();
		// The database and DEVICE_STATUS_MAP persist across tests in one process, so both are
		// emptied before each test.
		DBHelper.getInstance(ctx).clear(ctx);
		WiwoService.DEVICE_STATUS_MAP.clear();
		device = new WiwoDevice(WiwoTestEnv.MAC, WiwoTestEnv.LOCAL_PASSWORD);
		device.start(WiwoTestEnv.HOST);
		uid = device.getUid();
		// Runs onStartCommand with flags 0 and start id 1, after the device is already listening.
		service = Robolectric.buildService(WiwoService.class).create().startCommand(0, 1);
	}

	@After
	public void tearDown() throws Exception {
		AppTool.exitApp(ctx);
		// A condition that never holds makes waitFor run the main looper for about 200 ms, letting
		// work posted by exitApp finish before the service is destroyed.
		WiwoTestEnv.waitFor(() -> false, 200);
		service.destroy();
		device.stop();
	}

	/** Stores the socket by uid alone and logs in; the log-in's qg fills in its address and password. */
	private void login() throws Exception {
		// Only the uid is set; the login then has to fill in the rest of the row.
		Gateway gateway = new Gateway();
		gateway.setUid(uid);
		new GatewayDao(ctx).initData(ctx, Collections.singletonList(gateway));
		// Callbacks arrive off the test thread, so the results map and the finish counter are
		// thread-safe types.
		final Map<String, Integer> results = new ConcurrentHashMap<>();
		final AtomicInteger finished = new AtomicInteger();
		Login login = new Login(ctx);
		login.setLoginDataListener(new Login.LoginListener() {
			@Override
			public void onLoginResult(String u, int result) {
				results.put(u, result);
			}

			@Override
			public void onLoginFinish() {
				finished.incrementAndGet();
			}
		});
		login.login();
		// Exactly one onLoginFinish is expected within 10 s; a second call would leave the count
		// at 2 and fail the wait.
		assertTrue(WiwoTestEnv.waitFor(() -> finished.get() == 1, 10000));
		// The uid's login result must be 0, and the status map then holds 3 for it.
		assertEquals(Integer.valueOf(0), results.get(uid));
		assertEquals(Integer.valueOf(3), WiwoService.DEVICE_STATUS_MAP.get(uid));
		assertEquals(WiwoTestEnv.LOCAL_PASSWORD, new GatewayDao(ctx).queryGatewayByUid(uid).getLocalPassword());
	}

	@Test
	public void smartConfigFindsLogsInAndReadsVersionTable() throws Exception {
		final AtomicReference<String> configured = new AtomicReference<>();
		final AtomicReference<List<Device>> found = new AtomicReference<>();
		final AtomicReference<Device> configuredDevice = new AtomicReference<>();
		// onConfigSuccess(String) returns true and onConfigTimeout returns false; the test only
		// records the uid, the configured device and the search result.
		new SmartConfig(ctx) {
			@Override
			public boolean onConfigSuccess(String u) {
				configured.set(u);
				return true;
			}

			@Override
			public boolean onConfigTimeout() {
				return false;
			}

			@Override
			public void onConfigSuccess(Device d) {
				configuredDevice.set(d);
			}

			@Override
			public void onSearchDevices(List<Device> devices) {
				found.set(devices);
			}

			@Override
			public void onSearchError(int error) {
			}
		}.startConfig("HomeNet", "secret");

		// The wait ends on the search callback; by then the uid callback must already have fired,
		// which the next assertion checks.
		assertTrue(WiwoTestEnv.waitFor(() -> found.get() != null, 25000));
		assertEquals(uid, configured.get());
		// The credentials reach the device as one text command in the form
		// "smartlink:<ssid>,<password>".
		assertTrue(device.textCommands().contains("smartlink:HomeNet,secret"));
		assertEquals(uid, configuredDevice.get().getUid());
		// The configured device reports type -1 and is the only one the search finds.
		assertEquals(-1, configuredDevice.get().getDeviceType());
		assertEquals(1, found.get().size());
		assertEquals(Integer.valueOf(5), WiwoService.DEVICE_STATUS_MAP.get(uid));
		assertEquals(WiwoTestEnv.LOCAL_PASSWORD, new GatewayDao(ctx).queryGatewayByUid(uid).getLocalPassword());
		// Smart config also stores the device's local password and a version row for (uid, 3) with
		// table version 1.
		assertEquals(1, new VersionDao(ctx).queryVersion(uid, 3).getTableVersion());
	}

	@Test
	public void loginLogsInStoredSocket() throws Exception {
		login();
	}

	@Test
	public void switchOnIsAnsweredAndPushesStatus() throws Exception {
		login();
		final AtomicReference<String> onOff = new AtomicReference<>();
		// DeviceStatusChanged is a singleton, so the listener replaces any earlier one for this
		// context.
		DeviceStatusChanged.getInstance(ctx).setDeviceStatusChangedListener(new IDeviceStatusChanged() {
			@Override
			public void onOnOffChanged(String u, int status) {
				onOff.set(u + ":" + status);
			}

			@Override
			public void onOffLineChanged(String u, int online) {
			}
		});
		// -1 marks "no reply yet"; onSuccess sets 0 and onFailure sets the error code.
		final AtomicInteger result = new AtomicInteger(-1);
		new BaseControl() {
			@Override
			public void onSuccess(String u, byte[] out) {
				result.set(0);
			}

			@Override
			public void onFailure(String u, int errorCode) {
				result.set(errorCode);
			}
		}.control(ctx, uid, CmdManage.getControlCmd(uid, 0, DeviceAction.ON));

		// Waits for both the reply and the pushed status change, since they can arrive in either
		// order.
		assertTrue(WiwoTestEnv.waitFor(() -> onOff.get() != null && result.get() != -1, 6000));
		assertEquals(0, result.get());
		assertEquals(uid + ":1", onOff.get());
		assertTrue(device.isOn());
		// The gateway row's status is written after the push is delivered, so it gets its own
		// wait.
		assertTrue(WiwoTestEnv.waitFor(() -> new GatewayDao(ctx).queryGatewayByUid(uid).getStatus() == 1, 2000));
	}

	@Test
	public void silentSocketIsReconnectedAndReportedOffline() throws Exception {
		login();
		final AtomicReference<String> online = new AtomicReference<>();
		DeviceStatusChanged.getInstance(ctx).setDeviceStatusChangedListener(new IDeviceStatusChanged() {
			@Override
			public void onOnOffChanged(String u, int status) {
			}

			@Override
			public void onOffLineChanged(String u, int state) {
				online.set(u + ":" + state);
			}
		});
		device.stop();
		// the unplugged socket's address swallows packets (with nothing bound there, loopback would hand
		// the phone its own frames back)
		try (DatagramSocket unplugged = new DatagramSocket(null)) {
			unplugged.setReuseAddress(true);
			unplugged.bind(new InetSocketAddress(WiwoTestEnv.HOST, 10000));
			// the next heartbeat round (every 30 s) goes unanswered: three tries, then a reconnect whose qg fails
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
			assertTrue(WiwoTestEnv.waitFor(() -> online.get() != null, 15000));
		}
		// Checked after the bound socket is closed; the offline report carries state 0.
		assertEquals(uid + ":0", online.get());
	}

	/**
	 * Runs one timer action and returns its error code; the listener is set before the action so a
	 * fast reply is not missed, and -1 stands for "no reply yet".
	 */
	private int timing(java.util.function.Consumer<TimingManage> action) throws Exception {
		final AtomicInteger result = new AtomicInteger(-1);
		TimingManage timingManage = new TimingManage(ctx, uid);
		timingManage.setOnTimingManageResult((u, errorCode) -> result.set(errorCode));
		action.accept(timingManage);
		assertTrue(WiwoTestEnv.waitFor(() -> result.get() != -1, 8000));
		return result.get();
	}

	@Test
	public void timerIsAddedAndDeleted() throws Exception {
		login();
		// A weekly timer at 07:30:00 with the day values 2 to 6 is stored locally as timer number
		// 1.
		assertEquals(0, timing(t -> t.addWeek("wake", 7, 30, 0, DeviceAction.ON, TaskType.SOCKET, 2, 3, 4, 5, 6)));
		Timing timing = new TimingDao(ctx).queryTimingByUidAndTimingNo(uid, 1);
		assertEquals("wake", timing.getName());
		assertEquals(0x9F, timing.getWeek()); // Mon..Fri
		// The device holds one timer after the add and none after the delete.
		assertEquals(1, device.timerCount());

		assertEquals(0, timing(t -> t.delete(1)));
		assertNull(new TimingDao(ctx).queryTimingByUidAndTimingNo(uid, 1));
		assertEquals(0, device.timerCount());
		// a timer number the phone does not know is refused before anything is sent
		assertEquals(53, timing(t -> t.delete(1)));
	}

	@Test
	public void tableReadRestoresTimersAndGatewayRecord() throws Exception {
		login();
		// A one-off OFF timer for 2030 is added; its local rows are then removed so that only the
		// table read can bring them back.
		assertEquals(0, timing(t -> t.add("lamp", 2030, 1, 2, 20, 0, 0, DeviceAction.OFF, TaskType.SOCKET)));
		new TimingDao(ctx).delAllTimingsByUid(uid);

		final AtomicInteger result = new AtomicInteger(-1);
		new RtControl() {
			@Override
			public void onRtResult(String u, int errorCode) {
				result.set(errorCode);
			}
		}.rt(ctx, uid, 3, 4);

		assertTrue(WiwoTestEnv.waitFor(() -> result.get() != -1, 6000));
		assertEquals(0, result.get());
		Timing timing = new TimingDao(ctx).queryTimingByUidAndTimingNo(uid, 1);
		assertEquals("lamp", timing.getName());
		assertEquals(2030, timing.getYear());
		// The restored OFF timer carries command "0".
		assertEquals("0", timing.getCommand());
		Gateway gateway = new GatewayDao(ctx).queryGatewayByUid(uid);
		// The same read refills the gateway's remote password and name from the device.
		assertEquals("888888", gateway.getRemotePassword());
		assertEquals("WiWo socket", gateway.getName());
	}
}
