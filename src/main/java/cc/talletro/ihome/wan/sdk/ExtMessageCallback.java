/*
 * Callbacks for extended gateway data: device info updates, scenes, rooms, timer scenes, tasks,
 * monitors, infrared codes, two-state configuration and offline devices. Get methods mostly
 * receive sets or arrays for a gateway. Some Set methods, such as the timer, task and IR ones,
 * also carry a mode string next to the changed item.
 */
package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceIRInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.MonitorInfo;
import cc.talletro.ihome.wan.entity.RoomInfo;
import cc.talletro.ihome.wan.entity.SceneInfo;
import cc.talletro.ihome.wan.entity.TaskInfo;
import cc.talletro.ihome.wan.json.JSONArray;

import java.util.Set;

public interface ExtMessageCallback extends BasicMessageCallback{

	public void SetDeviceInfo(String gwID, DeviceInfo deviceInfo, DeviceEPInfo deviceEPInfo);

	public void GetSceneInfo(String gwID, Set<SceneInfo> scenceInfoSet);

	public void SetSceneInfo(String gwID, SceneInfo sceneInfo);

	public void GetRoomInfo(String gwID, Set<RoomInfo> roomInfoSet);

	public void SetRoomInfo(String gwID, RoomInfo roomInfo);

	/**
	 * Timer-scene methods are keyed by timer ID rather than gateway ID and pass their entries as a
	 * raw JSONArray.
	 */
	public void GetTimerSceneInfo(String timerID, JSONArray timerSceneInfos);

	public void SetTimerSceneInfo(String timerID, String mode, String timerType, String timerDesc, String timerName, JSONArray timerSceneInfos);

	public void GetTaskInfo(String gwID, String type, String taskID, Set<TaskInfo> taskInfoSet);

	public void SetTaskInfo(String gwID, String mode, String taskType, String taskID, String devID, String taskOP, 
			String taskParam, Set<TaskInfo> taskInfoSet);

	public void GetMonitorInfo(String gwID, Set<MonitorInfo> monitorInfoSet);

	/**
	 * Takes only the monitor object, with no separate gateway ID.
	 */
	public void SetMonitorInfo(MonitorInfo monitorInfo);

	public void GetDeviceIRInfo(String gwID, String mode, String peripheralID, String index, Set<DeviceIRInfo> deviceIRInfoSet);

	public void SetDeviceIRInfo(String gwID, String mode, String devID, String ep, String irType,
			Set<DeviceIRInfo> deviceIRInfoSet);

	public void reqeustOrSetTwoStateConfigration(String gwID, String devID, String type, String data,  JSONArray jsonArr);

	public void readOfflineDevices(String gwID, String searchCriteria);

	/**
	 * Each offline device arrives with its own set of endpoints, the same shape
	 * MessageCallback.DeviceUp receives.
	 */
	public void offlineDevicesBack(DeviceInfo deviceInfo, Set<DeviceEPInfo> epInfos);

	public void ReportTimerSceneInfo(String timerID, JSONArray timerSceneInfos);
}
