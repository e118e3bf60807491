/*
 * Runs a client socket loop that opens a connection to a server host, registers, asks to connect
 * to a gateway, then reads newline-delimited JSON lines (DES-decoded when a decoder is set) and
 * dispatches each by its "cmd" field to a MessageCallback method. run() drives each attempt: it
 * waits while there is no host or no retries left, opens the socket, reads until rcvFlag clears or
 * an I/O error occurs, then closes the socket. Once reconnectTimes reaches zero it reports the
 * final state through ConnectServer and disconnects. changeHost and deleteIp drop a failed address
 * from hostArr and reset the retry count. handleRcvMsg can switch host or end the read loop based
 * on the "03" reply. A single timeout thread is started after registration and cancelled when that
 * reply arrives.
 */
package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.MessageCallback;
import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.MonitorInfo;
import cc.talletro.ihome.wan.entity.RoomInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.ihome.wan.socket.ClientSocketThread;
import cc.talletro.ihome.wan.util.DesUtil;
import cc.talletro.ihome.wan.util.Logger;
import cc.talletro.ihome.wan.util.StringUtil;

import com.callator.sup.common.utl.LogManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Connection state such as host, port, hostArr, hostIndex, reconnectTimes, rcvFlag, desUtil and
 * messageCallback is inherited and shared between run() and handleRcvMsg, which run on this same
 * thread, so a handler can steer the next connection attempt by writing these fields.
 */
public class CustomClientSocketThread extends ClientSocketThread {

	/**
	 * Holds at most one timer; executeDelayTask sets it and cancelDelayTask cancels it and clears
	 * the reference.
	 */
	private ClientSocketThread.CheckTimeoutThread timeoutThread;

	public CustomClientSocketThread(MessageCallback callback) {
		super(callback);
	}

	@Override
	public void run() {
		// Each outer pass is one connection attempt; the 200 ms sleep spaces attempts out.
		while (runFlag) {
			try {
				sleep(200);

				// open socket Thread
				if (host == null || port < 0 || reconnectTimes-- <= 0) {
					// Reached when host is null, port is negative, or the retry count is spent;
					// the post-decrement runs only when host and port pass, so a count of 3 allows
					// three attempts (3, 2, 1) and leaves 0, which makes the finally block report
					// and disconnect. A later pass sees 0 and waits here. If isReconnect is set
					// after the wait, the full address list and the retry count are restored.
					waitLock(30 * 1000);
					if (!isReconnect) {
						continue;
					}
					hostArr = allHostArr;
					reconnectTimes = getReconnectTimes();
				}
				// isConnecting stays true until a gateway connect succeeds or the finally block
				// gives up.
				isConnecting = true;

				LogManager.e("reconnectTimes="+reconnectTimes+";ip Array:"+Arrays.toString(hostArr)+";ipIndex:"+hostIndex);
				// An IOException from opening, registering or reading lands in the catch below,
				// which calls changeHost to drop the current address before the next pass.
				initSocket(host, port);

				// The timer is started between registration and the gateway connect request, so it
				// is already running when the "03" reply that cancels it can arrive.
				if (desUtil != null) {
					NetSDK.sendRegisterMsg(registerInfo.getDeviceId(), registerInfo.getSdkToken());
					executeDelayTask();
					NetSDK.sendConnectGwMsg(gwID, gwPwd, registerInfo);
				}
				// isConnectedNetwork records that this session reached the server, which the
				// finally block uses to choose between reporting -1 and 11.
				if (messageCallback != null) {
					messageCallback.ConnectServer(0);
					isConnectedNetwork = true;
				}

				// Reads until rcvFlag is cleared, for example by the "03" handler on codes 14 or
				// 11, or until isr is null; null lines are not dispatched.
				rcvFlag = true;
				while (rcvFlag && isr != null) {
                    LogManager.e("run once");
					String inputMsg = isr.readLine();
					if (inputMsg != null) {
						handleRcvMsg(inputMsg);
					}
				}
			} catch (IOException e) {
                LogManager.e("exception:"+e.getMessage());
				changeHost();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after every attempt, whether it ended normally or by exception, so the
				// socket is closed and the gateway flag cleared before the next pass.
				rcvFlag = false;
				this.isConnectedGW = false;
				closeSocket("runfinally");
				// The final report happens only when the retry count is exactly zero: -1 if the
				// server was never reached in this session, otherwise 11, after which
				// isConnectedNetwork is reset for the next session.
				if (reconnectTimes == 0 && messageCallback != null) {
					isConnecting =false;
					if (!isConnectedNetwork) {
						messageCallback.ConnectServer(-1);
					} else {
						messageCallback.ConnectServer(11);
						isConnectedNetwork =false;
					}
					disconnect();
				}
			}
		}
		// Reached only after runFlag is cleared.
		interrupt();
	}

	// The private helpers below are advised by TraceAspect, which logs each call.
	private void executeDelayTask() throws IOException {
		// Cancelling first always leaves timeoutThread null, so every call replaces any running
		// timer with a fresh CheckTimeoutThread.
		cancelDelayTask();
		if (timeoutThread == null) {
			timeoutThread = new CheckTimeoutThread();
			timeoutThread.start();
		}
	}

	private void cancelDelayTask() {
		if (timeoutThread != null) {
			timeoutThread.cancel();
			timeoutThread = null;
		}
	}

	/**
	 * Removes the address at hostIndex, resets the index to 0, and moves to the first remaining
	 * address with a fresh retry count. For example, {a, b, c} at index 0 becomes {b, c} with host
	 * b. When no address remains, the count is set to 0 so the finally block in run() reports and
	 * disconnects. A null hostArr leaves everything unchanged.
	 */
	private void changeHost() {
		if (hostArr != null) {
			hostArr = deleteIp(hostArr,
					hostIndex);
			hostIndex = 0;
			if (hostArr == null) {
				reconnectTimes = 0;
			} else {
				host = hostArr[0];
				reconnectTimes = getReconnectTimes();
			}
		}
	}

	/**
	 * Copies every element except the one at ipIndex, so an index outside the array removes
	 * nothing. An empty result is returned as null, which changeHost treats as no hosts left; for
	 * example, {a} at index 0 gives null.
	 */
	private String[] deleteIp(String[] ip, int ipIndex) {
		List<String> ips = new ArrayList<String>();
		for (int i = 0; i < ip.length; i++) {
			if (i != ipIndex) {
				ips.add(ip[i]);
			}
		}
		return ips.size() == 0 ? null : ips.toArray(new String[0]);
	}

	/**
	 * Decodes one line, parses it as JSON and calls the callback that matches "cmd". Any
	 * exception, such as a bad key, malformed JSON, a missing "cmd" or a missing data array, is
	 * caught at the end and passed to HandleException, so one bad line does not end the read loop.
	 */
	private void handleRcvMsg(String inputMsg) {
		if (inputMsg != null) {
			try {
				// In the default mode the shared desUtil decodes the line; when it is null the
				// line is parsed as it arrived.
				if (!isThird) {
					if (desUtil != null) {
						inputMsg = desUtil.Decode(inputMsg);
					}
				} else {
					// the first 8 characters carry the DES key for the rest
					String serviceKey = inputMsg.substring(0, 8);
					// A fresh DesUtil per line leaves the shared desUtil untouched; a line shorter
					// than 8 characters throws from substring and goes to the catch.
					DesUtil tempDes = new DesUtil();
					tempDes.setKey(serviceKey);
					inputMsg = tempDes.Decode(inputMsg.substring(8));
				}
				Logger.debug("read<--" + inputMsg);
				JSONObject json = new JSONObject(inputMsg);
				// A missing "cmd" throws here; values matching no branch are ignored, and "00" is
				// matched but does nothing.
				String cmd = json.getString("cmd");
				if ("00".equals(cmd)) {

				} else if ("01".equals(cmd)) {
					// Any data value other than "0" closes the socket.
					String data = json.getString("data");
					if (!StringUtil.equals(data, "0")) {
						closeSocket("wrong token");
					}
				} else if ("03".equals(cmd)) {
					// The timer is cancelled whatever the result code is.
					cancelDelayTask();
					GatewayInfo gatewayInfo = new GatewayInfo(json);
					int errorCode = StringUtil.toInteger(gatewayInfo.getData());
					if (errorCode == 0) {
						// On success the retry count is refreshed, the current host is stored in
						// gatewayInfo, and handleUnSendMsg runs only after isConnectedGW is set.
						reconnectTimes = getReconnectTimes();
						gatewayInfo.setGwSerIP(host);
						messageCallback.ConnectGateway(errorCode, gatewayInfo.getGwID(), gatewayInfo);
						isConnectedGW = true;
						isConnecting = false;
						handleUnSendMsg();
					} else if (14 == errorCode) {
						// Code 14 switches host to the message's gwSerIP with two retries and ends
						// the read loop. The finally block then closes the socket without
						// reporting, because the count is 2, not 0, and the next pass connects to
						// the new host.
						host = json.getString("gwSerIP");
						reconnectTimes = 2;
						rcvFlag = false;
					} else if (11 == errorCode) {
						// Code 11 drops the current address and ends the read loop so the next
						// pass uses the next address.
						changeHost();
						rcvFlag = false;
					} else {
						// Any other code disconnects before reporting the code to the callback.
						disconnect();
						messageCallback.ConnectGateway(errorCode, gatewayInfo.getGwID(), gatewayInfo);
					}
				} else if ("04".equals(cmd)) {
					GatewayInfo gatewayInfo = new GatewayInfo(json);
					int errorCode = StringUtil.toInteger(gatewayInfo.getData());
					messageCallback.DisConnectGateway(errorCode, gatewayInfo.getGwID());
					// The gateway is marked disconnected only when the reported code is 0.
					if (errorCode == 0) {
						isConnectedGW = false;
					}
				} else if ("05".equals(cmd)) {
					GatewayInfo gatewayInfo = new GatewayInfo(json);
					int errorCode = StringUtil.toInteger(gatewayInfo.getData());
					messageCallback.GatewayData(errorCode, gatewayInfo.getGwID());
				} else if ("13".equals(cmd)) {
					// Fields read with a null default reach the callback as null when absent from
					// the message.
					String gwID = json.optString("gwID", null);
					String devID = json.optString("devID", null);
					String type = json.optString("type", null);
					DeviceEPInfo devEPInfo = new DeviceEPInfo(json);
					messageCallback.DeviceData(gwID, devID, type, devEPInfo);
				} else if ("15".equals(cmd)) {
					GatewayInfo gatewayInfo = new GatewayInfo(json);
					messageCallback.GatewayDown(gatewayInfo.getGwID());
					isConnectedGW = false;
				} else if ("16".equals(cmd)) {
					// The new flag passed to DeviceUp is true only when "new" equals "1".
					String isNew = json.optString("new");
					DeviceInfo deviceInfo = new DeviceInfo(json);
					JSONArray array = deviceInfo.getData();
					int length = array.length();
					// Endpoints are collected into a HashSet, so entries equal under
					// DeviceEPInfo's equals collapse into one.
					HashSet<DeviceEPInfo> set = new HashSet<>();
					for (int i = 0; i < length; i++) {
						JSONObject temp = array.optJSONObject(i);
						DeviceEPInfo devEPInfo = new DeviceEPInfo(temp);
						set.add(devEPInfo);
					}
					messageCallback.DeviceUp(deviceInfo, set, StringUtil.equals(isNew, "1"));
				} else if ("17".equals(cmd)) {
					DeviceInfo deviceInfo = new DeviceInfo(json);
					messageCallback.DeviceDown(deviceInfo.getGwID(), deviceInfo.getDevID());
				} else if ("20".equals(cmd)) {
					String gwID = json.optString("gwID", null);
					String mode = json.optString("mode", null);
					String devID = json.optString("devID", null);
					String ep = json.optString("ep", null);
					// The value passed to the callback as cloudID is read from the "irType" key.
					String cloudID = json.optString("irType", null);
					JSONArray array = json.optJSONArray("data");
					// A missing "data" array gives length 0, so SetDeviceIRInfo receives an empty
					// set.
					int length = array == null ? 0 : array.length();
					HashSet<DeviceIRInfo> set = new HashSet<>();
					for (int i = 0; i < length; i++) {
						JSONObject tempDevIRInfo = array.getJSONObject(i);
						DeviceIRInfo devIRInfo = new DeviceIRInfo(tempDevIRInfo);
						// Each IR entry is stamped with the envelope's devID, gwID and ep before
						// it is added.
						devIRInfo.setDeviceID(devID);
						devIRInfo.setGwID(gwID);
						devIRInfo.setEp(ep);
						set.add(devIRInfo);
					}
					messageCallback.SetDeviceIRInfo(gwID, mode, devID, ep, cloudID, set);
				} else if ("21".equals(cmd)) {
					String mode = json.optString("mode", null);
					DeviceInfo deviceInfo = new DeviceInfo(json);
					DeviceEPInfo devEPInfo = new DeviceEPInfo(json);
					messageCallback.SetDeviceInfo(mode, deviceInfo, devEPInfo);
				} else if ("22".equals(cmd)) {
					String mode = json.optString("mode", null);
					RoomInfo roomInfo = new RoomInfo(json);
					messageCallback.SetRoomInfo(mode, roomInfo);
				} else if ("23".equals(cmd)) {
					String mode = json.optString("mode", null);
					SceneInfo sceneInfo = new SceneInfo(json);
					messageCallback.SetSceneInfo(mode, sceneInfo);
				} else if ("24".equals(cmd)) {
					TaskInfo taskInfo = new TaskInfo(json);
					String gwID = taskInfo.getGwID();
					String version = taskInfo.getVersion();
					String sceneID = taskInfo.getSceneID();
					String devID = taskInfo.getDevID();
					String tskType = taskInfo.getType();
					String ep = taskInfo.getEp();
					String epType = taskInfo.getEpType();
					JSONArray array = taskInfo.getData();
					int length = array.length();
					HashSet<TaskInfo> set = new HashSet<>();
					for (int i = 0; i < length; i++) {
						// Every child task gets the envelope's gateway, version, scene, device,
						// type, endpoint and endpoint type before it is added to the set.
						TaskInfo tempTaskInfo = new TaskInfo(array.getJSONObject(i));
						tempTaskInfo.setGwID(gwID);
						tempTaskInfo.setVersion(version);
						tempTaskInfo.setSceneID(sceneID);
						tempTaskInfo.setDevID(devID);
						tempTaskInfo.setType(tskType);
						tempTaskInfo.setEp(ep);
						tempTaskInfo.setEpType(epType);
						set.add(tempTaskInfo);
					}
					messageCallback.SetTaskInfo(gwID, version, sceneID, devID, tskType, ep, epType, set);
				} else if ("25".equals(cmd)) {
					MonitorInfo monitorInfo = new MonitorInfo(json);
					messageCallback.SetMonitorInfo(monitorInfo);
				} else if ("26".equals(cmd)) {
					RoomInfo roomInfo = new RoomInfo(json);
					String gwID = roomInfo.getGwID();
					JSONArray array = roomInfo.getData();
					int length = array.length();
					HashSet<RoomInfo> set = new HashSet<>();
					for (int i = 0; i < length; i++) {
						RoomInfo tempRoomInfo = new RoomInfo(array.getJSONObject(i));
						tempRoomInfo.setGwID(gwID);
						set.add(tempRoomInfo);
					}
					messageCallback.GetRoomInfo(gwID, set);
				} else if ("27".equals(cmd)) {
					SceneInfo sceneInfo = new SceneInfo(json);
					String gwID = sceneInfo.getGwID();
					JSONArray array = sceneInfo.getData();
					int length = array.length();
					HashSet<SceneInfo> set = new HashSet<>();
					for (int i = 0; i < length; i++) {
						SceneInfo tempSceneInfo = new SceneInfo(array.getJSONObject(i));
						tempSceneInfo.setGwID(gwID);
						set.add(tempSceneInfo);
					}
					messageCallback.GetSceneInfo(gwID, set);
				} else if ("28".equals(cmd)) {
					TaskInfo taskInfo = new TaskInfo(json);
					String gwID = taskInfo.getGwID();
					String version = taskInfo.getVersion();
					String sceneID = taskInfo.getSceneID();
					JSONArray array = taskInfo.getData();
					int length = array.length();
					HashSet<TaskInfo> set = new HashSet<>();
					for (int i = 0; i < length; i++) {
						// Only gwID and version are copied onto each child; sceneID goes to the
						// callback separately.
						TaskInfo tempTaskInfo = new TaskInfo(array.getJSONObject(i));
						tempTaskInfo.setGwID(gwID);
						tempTaskInfo.setVersion(version);
						set.add(tempTaskInfo);
					}
					messageCallback.GetTaskInfo(gwID, version, sceneID, set);
				} else if ("29".equals(cmd)) {
					MonitorInfo monitorInfo = new MonitorInfo(json);
					String gwID = monitorInfo.getGwID();
					JSONArray array = monitorInfo.getData();
					int length = array.length();
					HashSet<MonitorInfo> set = new HashSet<>();
					for (int i = 0; i < length; i++) {
						MonitorInfo tempMonitorInfo = new MonitorInfo(array.getJSONObject(i));
						tempMonitorInfo.setGwID(gwID);
						set.add(tempMonitorInfo);
					}
					messageCallback.GetMonitorInfo(gwID, set);
				} else if ("30".equals(cmd)) {
					String gwID = json.optString("gwID", null);
					String devID = json.optString("devID", null);
					String ep = json.optString("ep", null);
					String mode = json.optString("mode", null);
					JSONArray array = json.optJSONArray("data");
					// As in "20", a missing "data" array produces an empty set rather than an
					// error.
					int length = array == null ? 0 : array.length();
					HashSet<DeviceIRInfo> set = new HashSet<>();
					for (int i = 0; i < length; i++) {
						JSONObject temp = array.getJSONObject(i);
						DeviceIRInfo devIRInfo = new DeviceIRInfo(temp);
						devIRInfo.setGwID(gwID);
						devIRInfo.setEp(ep);
						devIRInfo.setDeviceID(devID);
						set.add(devIRInfo);
					}
					messageCallback.GetDeviceIRInfo(gwID, devID, ep, mode, set);
				} else if ("31".equals(cmd)) {
					String mode = json.optString("mode", null);
					SceneInfo sceneInfo = new SceneInfo(json);
					messageCallback.SetTimerSceneInfo(sceneInfo.getGwID(), mode, sceneInfo.getGroupID(),
							sceneInfo.getGroupName(), sceneInfo.getStatus(), sceneInfo.getData());
				} else if ("32".equals(cmd)) {
					String gwID = json.optString("gwID", null);
					JSONArray array = json.optJSONArray("data");
					messageCallback.GetTimerSceneInfo(gwID, array);
				} else if ("33".equals(cmd)) {
					SceneInfo sceneInfo = new SceneInfo(json);
					messageCallback.ReportTimerSceneInfo(sceneInfo.getGwID(), sceneInfo.getData());
				} else if ("34".equals(cmd)) {
					String mode = json.optString("mode");
					String gwID = json.optString("gwID");
					String devID = json.optString("devID");
					String ep = json.optString("ep");
					// Unlike the optional reads above it, getJSONArray makes "data" required;
					// without it the message goes to HandleException.
					JSONArray jsonArray = json.getJSONArray("data");
					messageCallback.reqeustOrSetTwoStateConfigration(mode, gwID, devID, ep, jsonArray);
				} else if ("35".equals(cmd)) {
					String gwID = json.optString("gwID");
					String status =json.optString("status");
					messageCallback.readOfflineDevices(gwID,status);
				} else if ("36".equals(cmd)) {
					DeviceInfo deviceInfo = new DeviceInfo(json);
					JSONArray array = deviceInfo.getData();
					int length = array.length();
					HashSet<DeviceEPInfo> set = new HashSet<>();
					for (int i = 0; i < length; i++) {
						JSONObject temp = array.optJSONObject(i);
						DeviceEPInfo devEPInfo = new DeviceEPInfo(temp);
						set.add(devEPInfo);
					}
					messageCallback.offlineDevicesBack(deviceInfo,set);
				} else if ("41".equals(cmd)) {
					String mode = json.optString("mode");
					String gwID = json.optString("gwID");
					String gwVer = json.optString("gwVer");
					String gwName = json.optString("gwName");
					String gwLocation = json.optString("gwLocation");
					String gwPath = json.optString("gwPath");
					messageCallback.setGatewayInfo(gwID,mode,gwVer,gwName,gwLocation,gwPath);
				} else if ("48".equals(cmd)) {
					String gwID = json.optString("gwID");
					String mode = json.optString("mode");
					String bindID = json.optString("bindID");
					String name = json.optString("name");
					String roomID = json.optString("roomID");
					String bindDevID1 = json.optString("bindDevID1");
					String bindDevID2 = json.optString("bindDevID2");
					messageCallback.SetCombindDevInfo(gwID,mode,bindID,name,roomID,bindDevID1,bindDevID2);
				} else if ("49".equals(cmd)){
					String gwID = json.optString("gwID");
					JSONArray jsonArray = json.optJSONArray("data");
					messageCallback.GetCombindDevInfo(gwID, jsonArray);
				} else if ("50".equals(cmd)){
					String gwID = json.optString("gwID");
					String ep = json.optString("mode");
					String mode = json.optString("group");
					String data = json.optString("data");
					json.put("data",data) ;
					messageCallback.sendControlGroupDevices(gwID,mode,ep,data);
				} else if ("51".equals(cmd)) {
					String mode = json.optString("mode", null);
					DeviceInfo deviceInfo = new DeviceInfo(json);
					messageCallback.SetBindSceneInfo(deviceInfo.getGwID(), mode, deviceInfo.getDevID(), deviceInfo.getData());
				} else if ("52".equals(cmd)) {
					DeviceInfo deviceInfo = new DeviceInfo(json);
					messageCallback.GetBindSceneInfo(deviceInfo.getGwID(), deviceInfo.getDevID(),deviceInfo.getData());
				} else if ("53".equals(cmd)) {
					String mode = json.optString("mode", null);
					DeviceInfo deviceInfo = new DeviceInfo(json);
					messageCallback.SetBindDevInfo(deviceInfo.getGwID(), mode, deviceInfo.getDevID(), deviceInfo.getData());
				}else if ("54".equals(cmd)) {
					DeviceInfo deviceInfo = new DeviceInfo(json);
					messageCallback.GetBindDevInfo(deviceInfo.getGwID(), deviceInfo.getDevID(),deviceInfo.getData());
				}else if ("55".equals(cmd)) {
					DeviceInfo deviceInfo = new DeviceInfo(json);
					// This and the following branches pass the first element of the data array as
					// a string, so an empty array ends in the catch.
					messageCallback.QueryDevRelaInfo(deviceInfo.getGwID(), deviceInfo.getDevID(), deviceInfo.getData().getString(0));
				}else if ("56".equals(cmd)) {
					DeviceInfo deviceInfo = new DeviceInfo(json);
					messageCallback.QueryDevRssiInfo(deviceInfo.getGwID(), deviceInfo.getDevID(), deviceInfo.getData().getString(0));
				}else if ("57".equals(cmd)) {
					DeviceInfo deviceInfo = new DeviceInfo(json);
					messageCallback.DeviceHardData(deviceInfo.getGwID(), deviceInfo.getDevID(), deviceInfo.getType(), deviceInfo.getData().getString(0));
				}else if ("59".equals(cmd)) {
					DeviceInfo deviceInfo = new DeviceInfo(json);
					messageCallback.PermitDevJoin(deviceInfo.getGwID(), deviceInfo.getDevID(), deviceInfo.getData().getString(0));
				}else if ("61".equals(cmd)) {
					String userID = json.optString("userID", null);
					DeviceInfo deviceInfo = new DeviceInfo(json);
					messageCallback.GetDevAlarmNum(deviceInfo.getGwID(), userID, deviceInfo.getDevID(), deviceInfo.getData().getString(0));
				}else if ("62".equals(cmd)) {
					String mode = json.optString("mode", null);
					String count = json.optString("count", null);
					DeviceInfo deviceInfo = new DeviceInfo(json);
					messageCallback.GetDevRecordInfo(deviceInfo.getGwID(), mode, count, deviceInfo.getData());
				} else if ("90".equals(cmd) || "91".equals(cmd) || "92".equals(cmd)) {
					// The three chat commands share one set of optional fields; only "91" also
					// passes the "to" recipient.
					String gwID = json.optString("gwID", null);
					String userType = json.optString("userType", null);
					String userID = json.optString("userID", null);
					String from = json.optString("from", null);
					String alias = json.optString("alias", null);
					String to = json.optString("to", null);
					String time = json.optString("time", null);
					String data = json.optString("data", null);
					if ("90".equals(cmd))
					{
						messageCallback.PushUserChatAll(gwID, userType, userID, from, alias, time, data);
					} else if ("91".equals(cmd))
					{
						messageCallback.PushUserChatSome(gwID, userType, userID, from, alias, to, time, data);
					} else if("92".equals(cmd)) {
						messageCallback.PushUserChatMsg(gwID, userType, userID, from, alias, time, data);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The gwID reported here is the inherited field, not a value from the failed
				// message.
				messageCallback.HandleException(gwID, e);
			}
		}
	}

}
