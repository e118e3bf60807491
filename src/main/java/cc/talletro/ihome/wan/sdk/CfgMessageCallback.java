/*
 * Callbacks for gateway-configuration replies: gateway info, group control, combined-device
 * bindings, scene and device bindings, relation and signal-strength queries, raw hardware data and
 * join permission. Many parameters mirror the request fields CfgNetSDK sends.
 */
package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.json.JSONArray;

public interface CfgMessageCallback extends ExtMessageCallback{

	public void setGatewayInfo(String gwID, String mode, String gwVer, String gwName, String gwLocation, String gwPath);

	public void sendControlGroupDevices(String gwID, String group, String mode, String data);

	public void SetCombindDevInfo(String gwID, String mode, String bindID, String bindName, String roomID,
			String bindDevID1, String bindDevID2);

	/**
	 * Combined-device records arrive as a raw JSONArray for the implementer to read.
	 */
	public void GetCombindDevInfo(String gwID, JSONArray combindInfos);

	public void SetBindSceneInfo(String gwID, String mode, String devID, JSONArray data);

	public void GetBindSceneInfo(String gwID, String devID, JSONArray data);

	public void SetBindDevInfo(String gwID, String mode, String devID, JSONArray data);

	public void GetBindDevInfo(String gwID, String devID, JSONArray data);

	public void QueryDevRelaInfo(String gwID, String devID, String extAddr);

	public void QueryDevRssiInfo(String gwID, String devID, String rssi);

	public void DeviceHardData(String gwID, String devID, String data, String dataDetails);

	public void PermitDevJoin(String gwID, String devID, String time);

}
