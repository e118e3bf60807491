/*
 * Runs a client thread that keeps a line-based connection to a relay server, logs in with the
 * registration info, asks the server to link it to one gateway, and turns each decrypted JSON
 * reply into a call on the MessageCallback. run() drives the cycle of connecting, reading and
 * reconnecting, and handleRcvMsg() dispatches each line on its "cmd" field. changeHost(),
 * disconnect() and the reply handlers steer the next cycle only through the shared host, hostArr,
 * reconnectTimes, rcvFlag and isReconnect fields. A CheckTimeoutThread started before the gateway
 * request closes the socket unless an "03" reply cancels it within CONNECT_GATEWAY_TIMEOUT.
 * getIpsFromDomain is a standalone DNS helper with a three-second limit.
 */
package cc.talletro.ihome.wan.socket;

import cc.talletro.ihome.wan.MessageCallback;
import cc.talletro.ihome.wan.NetSDK;
import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.entity.MonitorInfo;
import cc.talletro.ihome.wan.entity.RegisterInfo;
import cc.talletro.ihome.wan.entity.RoomInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.ihome.wan.json.JSONArray;
import cc.talletro.ihome.wan.json.JSONObject;
import cc.talletro.ihome.wan.util.DesUtil;
import cc.talletro.ihome.wan.util.Logger;
import cc.talletro.ihome.wan.util.StringUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ClientSocketThread extends BaseSocketThread {

	public MessageCallback messageCallback;
	public String gwID;
	public String gwPwd;
	public RegisterInfo registerInfo;
	/**
	 * runFlag keeps the outer loop of run() alive; it starts false, so it must be set true before
	 * the thread starts or run() returns at once.
	 */
	public boolean runFlag = false;
	/**
	 * rcvFlag keeps the inner read loop going; clearing it ends the current connection, and the
	 * finally block in run() then closes the socket.
	 */
	public boolean rcvFlag = false;
	public boolean isConnectedGW = false;
	/**
	 * Set once the server connection has been reported; at final failure it decides whether the
	 * callback gets -1 (server never reached) or 11 (connection was up and got lost).
	 */
	public boolean isConnectedNetwork = false;
	public boolean isConnecting = false;
	/**
	 * Only when this is true does a parked run() loop restore the full host list and a fresh retry
	 * count and try again; disconnect() clears it.
	 */
	public boolean isReconnect = false;
	/**
	 * When true, each received line carries its own eight-character DES key in front of the cipher
	 * text; when false, the shared desUtil is used.
	 */
	public boolean isThird = true;

	// 定时器
	private CheckTimeoutThread timeoutThread;

	public ClientSocketThread(MessageCallback messageCallback) {
		super("ClientSocketThread");
		this.messageCallback = messageCallback;
		svrMode = false;
		
	}

	@Override
	public void run() {
		while (runFlag) {
			try {
				sleep(200);
				// The decrement happens after the test, so the old value is compared. With
				// reconnectTimes 1, the test 1 <= 0 is false, the attempt goes ahead and the
				// counter is left at 0, so if that attempt fails the finally block sees 0 and
				// reports it. With 0 or -1 the thread waits up to 30 s and retries only if
				// isReconnect is true.
				if (host == null || port < 0 || (reconnectTimes--) <= 0) {
					waitLock(30*1000L);
					if (!isReconnect) {
						continue;
					}
					hostArr = allHostArr;
					reconnectTimes = getReconnectTimes();
				}
				// isConnecting stays true until the gateway accepts, the final failure is
				// reported, or disconnect() runs.
				isConnecting = true;
				Logger.debug("reconnectTimes="+reconnectTimes+";ip Array:" + Arrays.toString(hostArr)
						+ ";ipIndex:" + hostIndex);
				initSocket(host, port);
				// Login and the gateway request are sent only when desUtil exists after
				// initSocket. The watchdog is started between them so that its 6 s window covers
				// the gateway reply, which the "03" branch cancels.
				if (desUtil != null) {
					NetSDK.sendRegisterMsg(registerInfo.getDeviceId(), registerInfo.getSdkToken());
					executeDelayTask();
					NetSDK.sendConnectGwMsg(gwID, gwPwd, registerInfo);
				}
				// Server contact is reported as 0 even when no login was sent, and
				// isConnectedNetwork is set only when a callback exists.
				if (messageCallback != null) {// 已连接服务器
					messageCallback.ConnectServer(0);
					isConnectedNetwork = true;
				}
				rcvFlag = true;
				String inputMsg;
				// Lines are read until rcvFlag is cleared or isr is null; a null line is skipped,
				// not treated as the end of the loop.
				while (rcvFlag && isr != null) {
					inputMsg = isr.readLine();
					if (inputMsg != null) {// 处理接收到的消息内容
						handleRcvMsg(inputMsg);
					}
				}
			} catch (IOException e) {
				// An IOException, including one thrown by initSocket, drops the current host so
				// the next cycle tries another one; any other exception is only printed and the
				// same host is tried again.
				Logger.debug("exception:" + e.getMessage());
				changeHost();
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Each cycle ends here and the connection is torn down either way. Only when the
				// counter is exactly 0 and a callback exists is failure reported, after which
				// disconnect() sets the counter to -1 and clears isReconnect, so the loop parks
				// until isReconnect is set again.
				rcvFlag = false;
				isConnectedGW = false;
				closeSocket("runfinally");
				if (reconnectTimes == 0 && messageCallback != null) { // 网络不正常
					isConnecting = false;
					if (!isConnectedNetwork ) {
						messageCallback.ConnectServer(-1);
					} else {
						messageCallback.ConnectServer(11);
						isConnectedNetwork = false;
					}
					disconnect();
				}
			}
		}
		this.interrupt();
	}

	/**
	 * Replaces any running watchdog with a new one. cancelDelayTask() always leaves the field
	 * null, so each call starts a fresh thread whose full timeout runs from this moment.
	 */
	private void executeDelayTask() throws IOException {
		cancelDelayTask();
		if (timeoutThread == null) {
			timeoutThread = new CheckTimeoutThread();
			timeoutThread.start();
		}
	}

	/**
	 * cancel() makes the watchdog's poll return at once, so it exits without closing the socket;
	 * clearing the field turns a later call into a no-op.
	 */
	private void cancelDelayTask() {
		if (timeoutThread != null) {
			timeoutThread.cancel();
			timeoutThread = null;
		}
	}

	/**
	 * Removes the host at hostIndex and moves to the first remaining one with a refilled counter.
	 * Example: hostArr {a,b,c} with hostIndex 1 becomes {a,c} and host becomes a. Removing the
	 * last address leaves hostArr null and the counter at 0, so run() reports failure and
	 * disconnects. Nothing happens when hostArr is already null.
	 */
	private void changeHost() {
		if (hostArr != null) {
			hostArr = deleteIp(hostArr, hostIndex);
			hostIndex = 0;
			if (hostArr == null) {
				reconnectTimes = 0;
			} else {
				host = hostArr[hostIndex];
				reconnectTimes = getReconnectTimes();
			}
		}
	}

	/**
	 * Copies every entry except position hostIndex, so an index outside the array copies them all.
	 * It returns null instead of an empty array, and changeHost() reads null as "no hosts left".
	 */
	private String[] deleteIp(String[] hostArr, int hostIndex) {
		List<String> ips = new ArrayList<String>();
		for (int i = 0; i < hostArr.length; i++) {
			if (i != hostIndex) {
				ips.add(hostArr[i]);
			}
		}
		return ips.size() == 0 ? null : ips.toArray(new String[0]);
	}

	/**
	 * Decrypts one received line, parses it as JSON and picks a branch by its "cmd" value. Each
	 * branch builds entity objects from the message and calls one callback method. Heartbeats and
	 * unknown cmd values do nothing.
	 */
	private void handleRcvMsg(String inputMsg) {
		if (inputMsg != null) {
			try {
				// With isThird, the first eight characters are the key for the rest of this same
				// line, so every line is decoded with a new DesUtil. Without isThird the shared
				// desUtil is used, or the line is parsed as it came if there is none.
				if (!isThird) {
					if (desUtil != null) {
						inputMsg = desUtil.Decode(inputMsg);
					}
				} else {
					String key = inputMsg.substring(0, 8);
					DesUtil util = new DesUtil();
					util.setKey(key);
					inputMsg = util.Decode(inputMsg.substring(8));
				}
				Logger.debug("read<--" + inputMsg);
				JSONObject jsonObj = new JSONObject(inputMsg);
				String cmd = jsonObj.getString("cmd");
				if ("00".equals(cmd)) {// 心跳数据
					// 心跳不处理
				} else if ("01".equals(cmd)) {// 登录返回
					String data = jsonObj.getString("data");// 得到返回码
					// Any login result other than "0" closes the socket.
					if (!StringUtil.equals(data, "0")) {
						closeSocket("wrong token");
					}
				} else if ("03".equals(cmd)) {// 连接网关返回
					// The watchdog is cancelled first so it cannot close the socket while the
					// reply is handled. On 0, the counter is refilled, the reply is stamped with
					// the current host and handleUnSendMsg() runs. On 14, the server names another
					// host in gwSerIP, and the next cycle sees a counter of 2, connects there and
					// leaves 1. On 11, this host is dropped and the next is tried. On any other
					// code, reconnecting stops and the code goes to the callback.
					cancelDelayTask();
					GatewayInfo gwInfo = new GatewayInfo(jsonObj);
					int result = StringUtil.toInteger(gwInfo.getData());
					if (result == 0) {
						reconnectTimes = getReconnectTimes();
						gwInfo.setGwSerIP(host);
						messageCallback.ConnectGateway(result, gwInfo.getGwID(), gwInfo);
						isConnectedGW = true;
						isConnecting = false;
						handleUnSendMsg();
					} else if (14 == result) {
						host = jsonObj.getString("gwSerIP");
						reconnectTimes = 2;
						rcvFlag = false;
					} else if (11 == result) {
						changeHost();
						rcvFlag = false;
					} else {
						disconnect();
						messageCallback.ConnectGateway(result, gwInfo.getGwID(), gwInfo);
					}
				} else if ("04".equals(cmd)) {// 网关断开返回
					GatewayInfo gwInfo = new GatewayInfo(jsonObj);
					int result = StringUtil.toInteger(gwInfo.getData());
					messageCallback.DisConnectGateway(result, gwInfo.getGwID());
					// The callback receives the result code in every case, but the gateway flag is
					// cleared only on success code 0.
					if (result == 0) {
						isConnectedGW = false;
					}
				} else if ("05".equals(cmd)) {// 发送数据返回
					GatewayInfo gwInfo = new GatewayInfo(jsonObj);
					int result = StringUtil.toInteger(gwInfo.getData());
					messageCallback.GatewayData(result, gwInfo.getGwID());
				} else if ("13".equals(cmd)) {// 设备数据获取设置返回
					String gwID = jsonObj.optString("gwID", null);
					String devID = jsonObj.optString("devID", null);
					String devType = jsonObj.optString("type", null);
					DeviceEPInfo devEPInfo = new DeviceEPInfo(jsonObj);
					messageCallback.DeviceData(gwID, devID, devType, devEPInfo);
				} else if ("15".equals(cmd)) {// 网关下线返回
					GatewayInfo gwInfo = new GatewayInfo(jsonObj);
					messageCallback.GatewayDown(gwInfo.getGwID());
					// A gateway going offline only clears the flag; the server socket stays open.
					isConnectedGW = false;
				} else if ("16".equals(cmd)) {// 设备上线返回
					// A "new" value of "1" tells the callback that the device has just joined.
					// Each element of data becomes one DeviceEPInfo, and entries equal by
					// equals/hashCode collapse into one in the HashSet.
					String isFirst = jsonObj.optString("new");
					DeviceInfo devInfo = new DeviceInfo(jsonObj);
					JSONArray jsonArr = devInfo.getData();
					int arrLen = jsonArr.length();
					Set<DeviceEPInfo> devEPInfoSet = new HashSet<DeviceEPInfo>();
					JSONObject tempJsonObj;
					DeviceEPInfo tempDevEPInfo;
					for (int i = 0;i<arrLen; i++){
						tempJsonObj = jsonArr.optJSONObject(i);
						tempDevEPInfo = new DeviceEPInfo(tempJsonObj);
						devEPInfoSet.add(tempDevEPInfo);
					}
					messageCallback.DeviceUp(devInfo,devEPInfoSet,StringUtil.equals(isFirst,"1"));
				} else if ("17".equals(cmd)) {// 设备下线返回
					DeviceInfo devInfo = new DeviceInfo(jsonObj);
					messageCallback.DeviceDown(devInfo.getGwID(), devInfo.getDevID());
				} else if ("20".equals(cmd)) {// 设置遥控器编码返回
					String gwID = jsonObj.optString("gwID", null);
					String mode = jsonObj.optString("mode", null);
					String devID = jsonObj.optString("devID", null);
					String ep = jsonObj.optString("ep", null);
					String irType = jsonObj.optString("irType", null);
					JSONArray jsonArr=jsonObj.optJSONArray("data");
					int arrLen;
					// A missing data array gives an empty set. Each IR entry is stamped with the
					// gateway, device and endpoint, which only the envelope carries.
					if(jsonArr == null){
						arrLen = 0;
					}else{
						arrLen = jsonArr.length();
					}
					JSONObject tempJsonObj;
					DeviceIRInfo tempDevIRInfo;
					Set<DeviceIRInfo> devIRInfoSet = new HashSet<DeviceIRInfo>();
					for(int i = 0;i<arrLen; i++){
						tempJsonObj = jsonArr.getJSONObject(i);
						tempDevIRInfo = new DeviceIRInfo(tempJsonObj);
						tempDevIRInfo.setDeviceID(devID);
						tempDevIRInfo.setGwID(gwID);
						tempDevIRInfo.setEp(ep);
						devIRInfoSet.add(tempDevIRInfo);
					}
					
					messageCallback.SetDeviceIRInfo(gwID, mode, devID, ep, irType,devIRInfoSet);
				} else if ("21".equals(cmd)) {// 设备信息更改返回
					String mode = jsonObj.optString("mode", null);
					DeviceInfo devInfo = new DeviceInfo(jsonObj);
					DeviceEPInfo devEPInfo = new DeviceEPInfo(jsonObj);
					messageCallback.SetDeviceInfo(mode, devInfo, devEPInfo);
				} else if ("22".equals(cmd)) {// 房间配置返回
					String mode = jsonObj.optString("mode", null);
					RoomInfo roomInfo = new RoomInfo(jsonObj);
					messageCallback.SetRoomInfo(mode, roomInfo);
				} else if ("23".equals(cmd)) {// 场景配置返回
					String mode = jsonObj.optString("mode", null);
					SceneInfo sceneInfo = new SceneInfo(jsonObj);
					messageCallback.SetSceneInfo(mode, sceneInfo);
				} else if ("24".equals(cmd)) {// 任务配置返回
					TaskInfo taskInfo = new TaskInfo(jsonObj);
					String gwID = taskInfo.getGwID();
					String version = taskInfo.getVersion();
					String sceneID = taskInfo.getSceneID();
					String devID = taskInfo.getDevID();
					String type = taskInfo.getType();
					String ep = taskInfo.getEp();
					String epType = taskInfo.getEpType();
					JSONArray jsonArr = taskInfo.getData();
					int arrLen = jsonArr.length();
					TaskInfo tempTaskInfo;
					Set<TaskInfo> taskInfoSet = new HashSet<TaskInfo>();
					// Each child task inherits seven fields from the envelope. The "28" branch
					// below copies only gwID and version and passes sceneID separately.
					for(int i = 0;i<arrLen;i++){
						tempTaskInfo = new TaskInfo(jsonArr.getJSONObject(i));
						tempTaskInfo.setGwID(gwID);
						tempTaskInfo.setVersion(version);
						tempTaskInfo.setSceneID(sceneID);
						tempTaskInfo.setDevID(devID);
						tempTaskInfo.setType(type);
						tempTaskInfo.setEp(ep);
						tempTaskInfo.setEpType(epType);
						taskInfoSet.add(tempTaskInfo);
					}
					messageCallback.SetTaskInfo(gwID, version, sceneID, devID, type, ep, epType, taskInfoSet);
				} else if ("25".equals(cmd)) {// 报警配置返回
					MonitorInfo monitorInfo = new MonitorInfo(jsonObj);
					messageCallback.SetMonitorInfo(monitorInfo);
				} else if ("26".equals(cmd)) {// 房间获取返回
					RoomInfo roomInfo = new RoomInfo(jsonObj);
					String gwID = roomInfo.getGwID();
					RoomInfo tempRoomInfo;
					JSONArray jsonArr = roomInfo.getData();
					int arrLen = jsonArr.length();
					Set<RoomInfo> roomInfoSet = new HashSet<RoomInfo>();
					// Room, scene and monitor lists ("26", "27", "29") are built the same way:
					// each child from data is stamped with the envelope's gwID.
					for(int i=0;i<arrLen;i++){
						tempRoomInfo =new RoomInfo(jsonArr.getJSONObject(i));
						tempRoomInfo.setGwID(gwID);
						roomInfoSet.add(tempRoomInfo);
					}
					messageCallback.GetRoomInfo(gwID,roomInfoSet);
				} else if ("27".equals(cmd)) {// 场景获取返回
					SceneInfo sceneInfo =new SceneInfo(jsonObj);
					String gwID = sceneInfo.getGwID();
					JSONArray jsonArr = sceneInfo.getData();
					int arrLen = jsonArr.length();
					SceneInfo tempSceneInfo;
					Set<SceneInfo> sceneInfoSet = new HashSet<SceneInfo>();
					for(int i = 0;i<arrLen;i++){
						tempSceneInfo =new SceneInfo(jsonArr.getJSONObject(i));
						tempSceneInfo.setGwID(gwID);
						sceneInfoSet.add(tempSceneInfo);
					}
					messageCallback.GetSceneInfo(gwID,sceneInfoSet);
				} else if ("28".equals(cmd)) {// 任务获取返回
					TaskInfo taskInfo = new TaskInfo(jsonObj);
					String gwID = taskInfo.getGwID();
					String version = taskInfo.getVersion();
					String sceneID = taskInfo.getSceneID();
					JSONArray jsonArr = taskInfo.getData();
					int arrLen = jsonArr.length();
					TaskInfo tempTaskInfo;
					Set<TaskInfo> taskInfoSet = new HashSet<TaskInfo>();
					for(int i =0;i<arrLen;i++){
						tempTaskInfo = new TaskInfo(jsonArr.getJSONObject(i));
						tempTaskInfo.setGwID(gwID);
						tempTaskInfo.setVersion(version);
						taskInfoSet.add(tempTaskInfo);
					}
					messageCallback.GetTaskInfo(gwID, version, sceneID,taskInfoSet);
				} else if ("29".equals(cmd)) {// 报警获取返回
					MonitorInfo monitorInfo = new MonitorInfo(jsonObj);
					String gwID= monitorInfo.getGwID();
					JSONArray jsonArr = monitorInfo.getData();
					int arrLen = jsonArr.length();
					Set<MonitorInfo> monitorInfoSet = new HashSet<MonitorInfo>();
					MonitorInfo tempMonitorInfo;
					for(int i=0;i<arrLen;i++){
						tempMonitorInfo = new MonitorInfo((jsonArr.getJSONObject(i)));
						tempMonitorInfo.setGwID((gwID));
						monitorInfoSet.add(tempMonitorInfo);
					}
					messageCallback.GetMonitorInfo(gwID, monitorInfoSet);
				} else if ("30".equals(cmd)) {// 获取遥控器编码返回
					String gwID = jsonObj.optString("gwID", null);
					String devID = jsonObj.optString("devID", null);
					String ep = jsonObj.optString("ep", null);
					String mode = jsonObj.optString("mode", null);
					JSONArray jsonArr=jsonObj.optJSONArray("data");
					int arrLen;
					if(jsonArr == null){
						arrLen = 0;
					}else{
						arrLen = jsonArr.length();
					}
					JSONObject tempJsonObj;
					DeviceIRInfo tempDevIRInfo;
					Set<DeviceIRInfo> devIRInfoSet = new HashSet<DeviceIRInfo>();
					for(int i = 0;i<arrLen; i++){
						tempJsonObj = jsonArr.getJSONObject(i);
						tempDevIRInfo = new DeviceIRInfo(tempJsonObj);
						tempDevIRInfo.setGwID(gwID);
						tempDevIRInfo.setEp(ep);
						tempDevIRInfo.setDeviceID(devID);
						devIRInfoSet.add(tempDevIRInfo);
					}
					messageCallback.GetDeviceIRInfo(gwID, devID, ep, mode,  devIRInfoSet);
				} else if ("31".equals(cmd)) {// 定时器设置返回
					String mode = jsonObj.optString("mode", null);
					SceneInfo sceneInfo = new SceneInfo(jsonObj);
					// The timer branches "31" to "33" pass the data array on as it came, without
					// building child objects.
					messageCallback.SetTimerSceneInfo(sceneInfo.getGwID(), mode, sceneInfo.getGroupID(),
							sceneInfo.getGroupName(), sceneInfo.getStatus(),
							sceneInfo.getData());
				} else if ("32".equals(cmd)) {// 定时器获取返回
					String gwID = jsonObj.optString("gwID", null);
					messageCallback.GetTimerSceneInfo(gwID, jsonObj.optJSONArray("data"));
				} else if ("33".equals(cmd)) {// 定时场景执行结果返回
					SceneInfo sceneInfo = new SceneInfo(jsonObj);
					messageCallback.ReportTimerSceneInfo(sceneInfo.getGwID(), sceneInfo.getData());
				} else if ("34".equals(cmd)) {
					// 请求或设置两态设备配置
					String mode=jsonObj.optString("mode");
					String gwID=jsonObj.optString("gwID");
					String devID=jsonObj.optString("devID");
					String ep=jsonObj.optString("ep");
					JSONArray array=jsonObj.getJSONArray("data");
					messageCallback.reqeustOrSetTwoStateConfigration(mode, gwID, devID, ep, array);
				} else if ("35".equals(cmd)) {
					// 读取网关离线设备返回
					String gwID=jsonObj.optString("gwID");
					String status=jsonObj.optString("status");
					messageCallback.readOfflineDevices(gwID, status);
				} else if ("36".equals(cmd)) {
					// 离线设备上报
					DeviceInfo devInfo = new DeviceInfo(jsonObj);
					JSONArray jsonArr = devInfo.getData();
					int arrLen = jsonArr.length();
					Set<DeviceEPInfo> devEPInfoSet = new HashSet<DeviceEPInfo>();
					JSONObject tempJsonObj;
					DeviceEPInfo tempDevEPInfo;
					for (int i = 0;i<arrLen; i++){
						tempJsonObj = jsonArr.optJSONObject(i);
						tempDevEPInfo = new DeviceEPInfo(tempJsonObj);
						devEPInfoSet.add(tempDevEPInfo);
					}
					messageCallback.offlineDevicesBack(devInfo, devEPInfoSet);
				} else if ("41".equals(cmd)) {
					// 设置或获取网关的基本信息
					String mode = jsonObj.optString("mode");
					String gwID = jsonObj.optString("gwID");
					String gwVer = jsonObj.optString("gwVer");
					String gwName = jsonObj.optString("gwName");   
					String gwLocation = jsonObj.optString("gwLocation");
					String gwPath = jsonObj.optString("gwPath");
					messageCallback.setGatewayInfo(gwID, mode, gwVer, gwName,
							gwLocation, gwPath);
				} else if ("48".equals(cmd)) {
					// 两遥遥控设备绑定设置。
					String gwID = jsonObj.optString("gwID");
					String mode = jsonObj.optString("mode");
					String bindID = jsonObj.optString("bindID");
					String name = jsonObj.optString("name");
					String roomID = jsonObj.optString("roomID");
					String devIDLeft = jsonObj.optString("bindDevID1");
					String devIDRight = jsonObj.optString("bindDevID2");
					messageCallback.SetCombindDevInfo(gwID, mode, bindID, name,
							roomID, devIDLeft, devIDRight);
				} else if ("49".equals(cmd)) {
					// 两遥遥控设备绑定查询
					String gwID = jsonObj.optString("gwID");
					JSONArray data = jsonObj.optJSONArray("data");
					messageCallback.GetCombindDevInfo(gwID, data);
				}else if ("50".equals(cmd)) {
					// 设备群组控制
					String gwID = jsonObj.optString("gwID");
					String mode = jsonObj.optString("mode");
					String group = jsonObj.optString("group");
					// The group control data is read as a string and passed on as one.
					String data = jsonObj.optString("data");
					jsonObj.put("data", data);
					messageCallback.sendControlGroupDevices(gwID, group, mode, data);
				} else if ("51".equals(cmd)) {
					// 通用设备绑定场景设置
					String mode = jsonObj.optString("mode", null);
					DeviceInfo devInfo = new DeviceInfo(jsonObj);
					messageCallback.SetBindSceneInfo(devInfo.getGwID(), mode, devInfo.getDevID(), devInfo.getData());
				} else if ("52".equals(cmd)) {
					// 通用设备绑定场景查询
					DeviceInfo devInfo = new DeviceInfo(jsonObj);
					messageCallback.GetBindSceneInfo(devInfo.getGwID(), devInfo.getDevID(), devInfo.getData());
				} else if ("53".equals(cmd)) {
					// 通用设备绑定设置
					String mode = jsonObj.optString("mode", null);
					DeviceInfo devInfo = new DeviceInfo(jsonObj);
					messageCallback.SetBindDevInfo(devInfo.getGwID(), mode, devInfo.getDevID(), devInfo.getData());
				}  else if ("54".equals(cmd)) {
					// 通用设备绑定查询
					DeviceInfo devInfo = new DeviceInfo(jsonObj);
					messageCallback.GetBindDevInfo(devInfo.getGwID(), devInfo.getDevID(), devInfo.getData());
				} else if ("55".equals(cmd)) {
					// 设备中继信息查询
					DeviceInfo devInfo = new DeviceInfo(jsonObj);
					// The queries "55" to "61" pass only the first element of data, read as a
					// string.
					messageCallback.QueryDevRelaInfo(devInfo.getGwID(), devInfo.getDevID(), devInfo.getData().getString(0));
				}  else if ("56".equals(cmd)) {
					// 设备信号强度查询
					DeviceInfo devInfo = new DeviceInfo(jsonObj);
					messageCallback.QueryDevRssiInfo(devInfo.getGwID(), devInfo.getDevID(), devInfo.getData().getString(0));
				} else if ("57".equals(cmd)) {
					// 设备硬件数据上报
					DeviceInfo devInfo = new DeviceInfo(jsonObj);
					messageCallback.DeviceHardData(devInfo.getGwID(), devInfo.getDevID(), devInfo.getType(), devInfo.getData().getString(0));
				} else if ("59".equals(cmd)) {
					// 允许设备加入
					DeviceInfo devInfo = new DeviceInfo(jsonObj);
					messageCallback.PermitDevJoin(devInfo.getGwID(), devInfo.getDevID(), devInfo.getData().getString(0));
				} else if ("61".equals(cmd)) {
					// 查询设备报警数
					String userID = jsonObj.optString("userID", null);
					DeviceInfo devInfo = new DeviceInfo(jsonObj);
					messageCallback.GetDevAlarmNum(devInfo.getGwID(), userID, devInfo.getDevID(), devInfo.getData().getString(0));
				} else if ("62".equals(cmd)) {
					// 设备记录信息
					String mode = jsonObj.optString("mode", null);
					String count = jsonObj.optString("count", null);
					DeviceInfo devInfo = new DeviceInfo(jsonObj);
					messageCallback.GetDevRecordInfo(devInfo.getGwID(), mode, count, devInfo.getData());
				} else if ("90".equals(cmd) || "91".equals(cmd) || "92".equals(cmd)) {
					// 消息转发
					String gwID = jsonObj.optString("gwID", null);
					// Chat messages "90" to "92" share the same fields; "to" is used only for
					// "91".
					String userType = jsonObj.optString("userType", null);
					String userID = jsonObj.optString("userID", null);
					String from = jsonObj.optString("from", null);
					String alias = jsonObj.optString("alias", null);
					String to = jsonObj.optString("to", null);
					String time  = jsonObj.optString("time", null);
					String data = jsonObj.optString("data", null);
					if ("90".equals(cmd)) {
						messageCallback.PushUserChatAll(gwID, userType, userID, from, alias, time, data);
					} else if ("91".equals(cmd)) {
						messageCallback.PushUserChatSome(gwID, userType, userID, from, alias, to, time, data);
					} else if ("92".equals(cmd)) {
						messageCallback.PushUserChatMsg(gwID, userType, userID, from, alias, time, data);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The gwID passed here is the thread's field, not the message's gateway ID,
				// because the branch locals are out of scope in this catch.
				messageCallback.HandleException(gwID, e);
			}
		}
	}



	/**
	 * Clears rcvFlag so the read loop ends, and sets the counter to -1 and clears isReconnect so
	 * run() parks in waitLock every cycle. It does not close the socket itself; the finally block
	 * in run() does that once the read loop ends.
	 */
	public void disconnect() {
		isConnectedGW = false;
		rcvFlag = false;
		isReconnect = false;
		reconnectTimes = -1;
		isConnecting = false;
	}

	public static String[] dnsServers = { "223.5.5.5", "223.6.6.6", "8.8.8.8" };
	/**
	 * Time in milliseconds that the watchdog waits for the gateway reply: 6*1000 = 6000.
	 */
	public static final long CONNECT_GATEWAY_TIMEOUT = 6*1000;

	/**
	 * Resolves the name on a helper thread and waits at most 3000 ms. The list returned is a copy
	 * taken under the results lock, so addresses added after the wait are not in it. If the lookup
	 * throws, the latch is never counted down, so the caller waits the full 3 s and gets an empty
	 * list. The helper thread is not stopped on timeout.
	 */
	public static List<String> getIpsFromDomain(final String domain) {
		final ArrayList<String> results = new ArrayList<String>();
		final CountDownLatch startSignal = new CountDownLatch(1);
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					InetAddress[] ips = InetAddress.getAllByName(domain);
					if (ips != null) {
						synchronized (results) {
							for (InetAddress i : ips) {
								results.add(i.getHostAddress());
							}
						}
					}
					synchronized (startSignal) {
						startSignal.countDown();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		t.start();
		try {
			startSignal.await(3000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		synchronized (results) {
			return new ArrayList<String>(results);
		}
	}

	/**
	 * A one-shot watchdog: it waits once on its queue and then ends.
	 */
	public class CheckTimeoutThread extends Thread {
		private BlockingQueue<String> queue = new LinkedBlockingQueue<String>();

		@Override
		public void run() {
			try {
				// poll returns null only if nothing was added within 6000 ms, and only then is the
				// socket closed; the "ok" put in by cancel() makes it return a value and skip the
				// close.
				String result = queue.poll(CONNECT_GATEWAY_TIMEOUT, TimeUnit.MILLISECONDS);
				Logger.debug(" check timeout");
				if (result == null) {
					Logger.debug(" timeout changer host");
					closeSocket("no response");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public void cancel() {
			// The queue is unbounded, so add never blocks, even if cancel() is called more than
			// once.
			queue.add("ok");
		}
	}

}
