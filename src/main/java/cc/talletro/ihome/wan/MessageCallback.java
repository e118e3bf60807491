/*
 * Declares the device and gateway event callbacks an application implements. BasicNetSDK.init
 * passes an implementation into the ClientSocketThread it starts. Device events are keyed by
 * gateway ID and device ID, and data events also by endpoint.
 */
package cc.talletro.ihome.wan;

import cc.talletro.ihome.wan.entity.DeviceEPInfo;
import cc.talletro.ihome.wan.entity.DeviceInfo;
import cc.talletro.ihome.wan.entity.GatewayInfo;
import cc.talletro.ihome.wan.sdk.UserMessageCallback;

import java.util.Set;

public interface MessageCallback extends UserMessageCallback{

	public void DeviceUp(DeviceInfo deviceInfo, Set<DeviceEPInfo> epInfoSet, boolean isLogin);

	public void DeviceData(String gwID, String devID, String ep, DeviceEPInfo deviceEPInfo);

	public void DeviceDown(String gwID, String devID);

	public void ConnectGateway(int result, String gwID, GatewayInfo gatewayInfo);

	public void DisConnectGateway(int result, String gwID);

	public void GatewayData(int subCmd, String gwID);

	public void GatewayDown(String gwID);

}
