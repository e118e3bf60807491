/*
 * Drives NetSDK end to end against a StandinGateway on loopback. Each test starts a new gateway
 * and points the SDK's TCP port property at it. It then installs a proxy that records every
 * MessageCallback invocation into a queue, so a test triggers an SDK call and waits, through next,
 * for the named callback to check its arguments. setUp must start the gateway before reading its
 * port and initialising the SDK. tearDown undoes this in reverse: it uninitialises the SDK, stops
 * the gateway and clears the port property.
 */
package cc.talletro.ihome.wan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.RegisterInfo;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.ihome.wan.util.ConstUtil;
import cc.talletro.ihome.wan.util.MD5Util;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.gateway.StandinGateway;

/**
 * The SDK against the stand-in gateway on loopback: search, log-in, device list, switching.
 */
public class NetSDKTest {

	private static final String GW = "50294D201234";
	private static final String PWD = "201234";

	static {
		// A static initializer runs when the class loads, so the host property is set before setUp
		// or any test runs.
		System.setProperty("talletro.hosts", "127.0.0.1");
	}

	private StandinGateway gateway;
	/** every callback as {method name, args...} */
	private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<Object[]>();

	@Before
	public void setUp() throws Exception {
		// A new gateway per test keeps one test's devices and connections from leaking into the
		// next.
		gateway = new StandinGateway(GW, PWD);
		gateway.start(0, 0);
		// Set only after start, because the port is read from the running gateway; tearDown clears
		// it again.
		System.setProperty(ConstUtil.PROP_PORT, String.valueOf(gateway.getTcpPort()));
		// Saves writing a MessageCallback implementation: every method is answered the same way,
		// by recording the call and returning null.
		MessageCallback callback = (MessageCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { MessageCallback.class }, (proxy, method, args) -> {
					// Methods without parameters get null args, so the record is then just {name}
					// with length 1.
					Object[] call = new Object[1 + (args == null ? 0 : args.length)];
					call[0] = method.getName();
					if (args != null) System.arraycopy(args, 0, call, 1, args.length);
					calls.add(call);
					return null;
				});
		NetSDK.init(callback);
	}

	@After
	public void tearDown() {
		NetSDK.uninit();
		gateway.stop();
		System.clearProperty(ConstUtil.PROP_PORT);
	}

	/**
	 * Takes calls off the shared queue until one with the given name appears. Every other callback
	 * taken on the way is dropped. The remaining time is recomputed for each poll, so ten seconds
	 * bounds the whole wait, not each poll. Once it runs out, poll returns null and the
	 * AssertionError is thrown.
	 */
	private Object[] next(String name) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		Object[] call;
		while ((call = calls.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
			if (name.equals(call[0])) return call;
		}
		throw new AssertionError("no " + name);
	}

	private void login(String pwd) {
		// The SDK is given the MD5 of the password, not the password itself; the outcome arrives
		// later as a ConnectServer or ConnectGateway callback.
		NetSDK.initClientSocketParams(GW, MD5Util.encrypt(pwd), new RegisterInfo("wulainV5test"));
		NetSDK.connect();
	}

	@Test
	public void searchFindsGatewayOnLoopback() throws Exception {
		// All three search properties point discovery at the gateway's UDP port on loopback, and
		// the finally block clears them so other tests don't inherit them.
		System.setProperty(ConstUtil.PROP_SEARCH_HOST, "127.0.0.1");
		System.setProperty(ConstUtil.PROP_SEARCH_PORT, String.valueOf(gateway.getUdpPort()));
		System.setProperty(ConstUtil.PROP_SEARCH_LOCAL_PORT, "0");
		try {
			List<JSONObject> found = NetSDK.search();
			assertEquals(1, found.size());
			assertEquals(GW, found.get(0).getString("gwID"));
			assertEquals("127.0.0.1", found.get(0).getString("gwSerIP"));
		} finally {
			System.clearProperty(ConstUtil.PROP_SEARCH_HOST);
			System.clearProperty(ConstUtil.PROP_SEARCH_PORT);
			System.clearProperty(ConstUtil.PROP_SEARCH_LOCAL_PORT);
		}
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		login("000000");
		// A password other than PWD produces ConnectGateway with 13 as its first argument.
		assertEquals(13, next("ConnectGateway")[1]);
	}

	@Test
	public void noServerGivesConnectServerMinusOne() throws Exception {
		// With the gateway stopped nothing is listening on the TCP port, so the SDK reports
		// ConnectServer with -1 instead of a gateway result.
		gateway.stop();
		login(PWD);
		assertEquals(-1, next("ConnectServer")[1]);
	}

	@Test
	public void loginListsDevicesAndSwitches() throws Exception {
		login(PWD);
		Object[] connected = next("ConnectGateway");
		assertEquals(0, connected[1]);
		assertEquals(GW, connected[2]);

		// The refresh is expected to produce exactly four DeviceUp callbacks. They are keyed by
		// device type, so two devices of one type would leave only the later one in the map.
		NetSDK.sendRefreshDevListMsg(GW, null);
		Map<String, DeviceInfo> devices = new HashMap<String, DeviceInfo>();
		for (int i = 0; i < 4; i++) {
			DeviceInfo info = (DeviceInfo) next("DeviceUp")[1];
			devices.put(info.getType(), info);
		}
		DeviceInfo socket = devices.get("16");
		DeviceEPInfo ep = socket.getDevEPInfo();
		// The socket's endpoint starts at status "0", so the "1" seen later can only come from the
		// control message.
		assertEquals("0", ep.getEpStatus());

		NetSDK.sendControlDevMsg(GW, socket.getDevID(), ep.getEp(), ep.getEpType(), "1");
		// In DeviceData, argument 2 is the device ID and argument 4 the endpoint info that carries
		// the new status.
		Object[] data = next("DeviceData");
		assertEquals(socket.getDevID(), data[2]);
		assertEquals("1", ((DeviceEPInfo) data[4]).getEpStatus());

		DeviceInfo door = devices.get("03");
		assertNotNull(door);
		// Only the gateway, the "1" value, device ID, endpoint, endpoint type and final "1" are
		// given; every optional field is passed as null.
		NetSDK.sendSetDevMsg(GW, "1", door.getDevID(), door.getDevEPInfo().getEp(), null, null, null, null,
				door.getDevEPInfo().getEpType(), null, "1");
		// SetDeviceInfo carries the DeviceInfo at argument 2 and the updated DeviceEPInfo at
		// argument 3.
		Object[] set = next("SetDeviceInfo");
		assertEquals(door.getDevID(), ((DeviceInfo) set[2]).getDevID());
		assertEquals("1", ((DeviceEPInfo) set[3]).getEpStatus());
	}
}
