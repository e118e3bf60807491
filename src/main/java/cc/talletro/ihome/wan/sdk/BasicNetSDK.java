/*
 * Owns the single ClientSocketThread that every static call here works through. init starts it,
 * connect resolves server hosts and picks a port, reconnect resets counters and closes the socket
 * before notifying the thread, and uninit stops and drops it. sendMsg encrypts outgoing JSON with
 * the thread's DesUtil when connected, or queues it otherwise. search probes the LAN for gateways
 * by multicast, and checkGwId validates gateway ID strings. The int-returning methods give 0 on
 * success and -1 when the thread is absent or the call does not apply.
 */
package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.MessageCallback;
import cc.talletro.ihome.wan.entity.RegisterInfo;
import cc.talletro.ihome.wan.json.JSONException;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.ihome.wan.socket.ClientSocketThread;
import cc.talletro.ihome.wan.util.ConstUtil;
import cc.talletro.ihome.wan.util.DesUtil;
import cc.talletro.ihome.wan.util.Logger;
import cc.talletro.ihome.wan.util.StringUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Send message to server
 */
public class BasicNetSDK {

	/**
	 * Null before init and after uninit. initClientSocketParams, connect(String[]) and getDesUtil
	 * dereference it without a check, so init must come first.
	 */
	private static ClientSocketThread clientSocketThread = null;

	/**
	 * Init client socket params
	 *
	 * @param gwID
	 *            gateway ID
	 * @param gwPwd
	 *            gateway password
	 * @param registerInfo
	 *            register parameters
	 */
	public static void initClientSocketParams(String gwID, String gwPwd, RegisterInfo registerInfo) {
		// The DES key is taken from the register info's device ID, and messages queued under
		// earlier settings are discarded.
		clientSocketThread.gwID = gwID;
		clientSocketThread.gwPwd = gwPwd;
		clientSocketThread.registerInfo = registerInfo;
		clientSocketThread.setDesKey(registerInfo.getDeviceId());
		clientSocketThread.clearUnSendMsg();
	}

	public static boolean isValid() {
		return clientSocketThread != null;
	}

	public static int init(MessageCallback messageCallback) {
		int result = -1;
		// A second init while a thread exists returns -1 and keeps the existing thread and
		// callback.
		if (clientSocketThread == null) {
			clientSocketThread = new ClientSocketThread(messageCallback);
			clientSocketThread.runFlag = true;
			clientSocketThread.start();
			result = 0;
		}
		return result;
	}

	public static int uninit() {
		int result = -1;
		if (clientSocketThread != null) {
			clientSocketThread.runFlag = false;
			clientSocketThread.interrupt();
			clientSocketThread = null;
			result = 0;
		}
		return result;
	}

	public static boolean isConnected() {
		return clientSocketThread != null && clientSocketThread.isConnected();
	}

	public static boolean isConnecting() {
		return (clientSocketThread != null && clientSocketThread.isConnecting);
	}

	public static int connect() {
		return connect(getAllIps(ConstUtil.SVR_HOST_ARR));
	}

	private static String[] getAllIps(String[] hosts) {
		List<String> list = new ArrayList<String>();

		if (hosts != null) {
			for (String host : hosts) {
				List<String> hostIps = ClientSocketThread.getIpsFromDomain(host);
				list.addAll(hostIps);
			}
			// Hosts that resolve to nothing add no entries. An all-unresolvable list yields an
			// empty array, and connect then returns -1 without touching the thread.
			return list.toArray(new String[0]);
		} else {
			return new String[0];
		}

	}

	public static int connect(String[] hostArr) {
		// In third-party mode the port comes from the system property named by
		// ConstUtil.PROP_PORT, defaulting to 12002; otherwise it is 7002.
		if (clientSocketThread.isThird) {
			return connect(hostArr, Integer.getInteger(ConstUtil.PROP_PORT, 12002));
		}

		return  connect(hostArr, 7002);
	}
	/**
	 * Connect to server
	 * 
	 * @param hostArr
	 *            host array
	 * @param port
	 *            port
	 */
	private static int connect(String[] hostArr, int port) {
		int result = -1;
		if (hostArr != null && hostArr.length != 0) {
			if (clientSocketThread != null) {
				clientSocketThread.hostArr = hostArr;
				clientSocketThread.allHostArr=hostArr;
				// The first address becomes the current host, and hostArr and allHostArr both keep
				// the full list.
				clientSocketThread.host = hostArr[0];
				clientSocketThread.port = port;
			}
			result = reconnect();
		}
		return result;
	}

	public static int reconnect() {
		int result = 0;
		// Acts only when reconnectTimes is zero or below; a positive count returns -1 and leaves
		// the socket alone. Flags and the counter are set before the socket is closed and
		// notifyLock is called.
		if (clientSocketThread != null && clientSocketThread.reconnectTimes <= 0) {
			clientSocketThread.rcvFlag = false;
			clientSocketThread.isReconnect = true;
			clientSocketThread.reconnectTimes = clientSocketThread.getReconnectTimes();
			clientSocketThread.closeSocket("reconnect");
			clientSocketThread.notifyLock();
		} else {
			result = -1;
		}
		return result;
	}

	/**
	 * Disconnect to server
	 */
	public static int disconnect() {
		int result = -1;
		if (clientSocketThread != null) {
			clientSocketThread.disconnect();
			result = 0;
		}
		return result;
	}

	/**
	 * Disconnect gateway
	 */
	protected static int disConnectGw() {
		int result = 0;
		if (clientSocketThread != null) {
			clientSocketThread.isConnectedGW = false;
		} else {
			result = -1;
		}
		return result;
	}

	/**
	 * Send message to server
	 * 
	 * @param msg
	 *            message
	 * @param desEncrypt
	 *            des encrypt
	 * @param unSend
	 *            un send
	 */
	protected static void sendMsg(String cmd,String msg, boolean desEncrypt, boolean unSend) {
		// Null or empty messages, and any message sent before init, are dropped silently.
		if (!StringUtil.isNullOrEmpty(msg) && clientSocketThread != null) {
			if (clientSocketThread.isConnected()) {
				Logger.debug("write-->" + msg);
				// In third-party mode a message is encrypted whenever a DesUtil exists, whatever
				// desEncrypt says, and the key is prefixed to the cipher text. Otherwise
				// desEncrypt decides, and a missing DesUtil sends plain text.
				if (clientSocketThread.isThird) {
					if(clientSocketThread.desUtil!=null){
						msg = clientSocketThread.desUtil.Encode(msg);
						msg = clientSocketThread.desUtil.getKey() + msg;
					}
				} else {
					if (desEncrypt) {
						if(clientSocketThread.desUtil!=null){
						msg = clientSocketThread.desUtil.Encode(msg);}
					}
				}
				clientSocketThread.sendMsg(msg);
			} else {
				// Queued messages are stored as plain text together with desEncrypt. With unSend
				// false, an offline message is lost.
				if (unSend) {
					clientSocketThread.addUnSendMsg(desEncrypt, msg);
				}
			}
		}
	}

	public static void sendHeartMsg() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "00");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 心跳
		sendMsg(null, jsonObj.toString(), true, true);
	}

	/**
	 * Sent with encryption off and no queueing, so offline registration is dropped. The token key
	 * is omitted when it is null or empty.
	 */
	public static void sendRegisterMsg(String devImeId, String devToken) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("cmd", "01");
			jsonObj.put("imeiId", devImeId);
			if (!StringUtil.isNullOrEmpty(devToken)) {
				jsonObj.put("sdkToken", devToken);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 注册登录
		sendMsg("01", jsonObj.toString(), false, false);
	}

	/**
	 * Search gateways in the local network by multicast
	 *
	 * @return
	 */
	public static List<JSONObject> search() {
		List<JSONObject> jsonObjList = new ArrayList<JSONObject>();
		// These bytes are both the probe payload and the substring a reply must contain before it
		// is parsed.
		byte[] bytes = { 119, 117, 108, 105, 97, 110, 99, 99 };
		String strKey = new String(bytes);
		String probeHost = System.getProperty(ConstUtil.PROP_SEARCH_HOST);
		// The local port comes from a system property, defaulting to 7302, and each receive waits
		// at most 500 ms.
		try (MulticastSocket multicastSocket = new MulticastSocket(Integer.getInteger(ConstUtil.PROP_SEARCH_LOCAL_PORT, 7302))) {
			multicastSocket.setSoTimeout(500);

			InetAddress inetAddress = InetAddress.getByName(probeHost != null ? probeHost : "224.0.0.1");
			if (inetAddress.isMulticastAddress()) {
				multicastSocket.joinGroup(inetAddress);
			}
			DatagramPacket datagramPacket = new DatagramPacket(bytes, bytes.length, inetAddress,
					Integer.getInteger(ConstUtil.PROP_SEARCH_PORT, 7301));
			multicastSocket.send(datagramPacket);

			// with the probe pointed at one host, the second group is not asked
			if (probeHost == null) {
			InetAddress inetAddress1 = InetAddress.getByName("239.255.255.250");
			multicastSocket.joinGroup(inetAddress1);
			DatagramPacket datagramPacket1 = new DatagramPacket(bytes, bytes.length, inetAddress1, 1900);

			multicastSocket.send(datagramPacket1);
			}

			// Only the first 100 bytes of each reply are read.
			byte[] bytes1 = new byte[100];
			// Collects replies until the receive timeout ends the loop
			while (true) {
				DatagramPacket datagramPacket2 = new DatagramPacket(bytes1, bytes1.length);
				multicastSocket.receive(datagramPacket2);
				String str = new String(bytes1, 0, datagramPacket2.getLength()).trim();
				if (str.contains(strKey)) {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(str);
					} catch (JSONException e) {
						continue;
					}
					// The sender's address is added under "gwSerIP" so the caller knows which host
					// answered.
					jsonObj.put("gwSerIP", datagramPacket2.getAddress().getHostAddress());
					jsonObjList.add(jsonObj);
				}
			}
		} catch (IOException e1) {
		} catch (JSONException e1) {
		}
		// Every IOException and JSONException is swallowed, including the one the timeout raises.
		// An empty list can therefore mean no gateway or a network failure.
		return jsonObjList;
	}

	/**
	 * 验证网关ID合法性 1. 由12位 0-9,A-F组成 2. 第二位为0,2,4,6,8,A,C,E
	 * 
	 * @param gwId 网关ID
	 * @return true/false
	 */
	public static boolean checkGwId(String gwId) {
		if (StringUtil.isNullOrEmpty(gwId)) {
			return false;
		}
		String reg = "[0-9A-F][02468ACE][0-9A-F]{10}";
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(gwId);
		// e.g. "A2B3C4D5E6F7" matches; "A1B3C4D5E6F7" fails on the odd second digit, and lowercase
		// hex or any length other than 12 fails.
		return matcher.matches();
	}

	public static DesUtil getDesUtil() {
		// The result can be null, as the checks in sendMsg allow for.
		return clientSocketThread.desUtil;
	}

}
