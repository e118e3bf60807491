/*
 * Extends the configuration callbacks with user-level events: device alarm counts, device records
 * and chat pushes. Every one of these methods receives the gateway ID first, and record data
 * arrives as an SDK JSONArray.
 */
package cc.talletro.ihome.wan.sdk;

import cc.talletro.ihome.wan.json.JSONArray;

public interface UserMessageCallback extends CfgMessageCallback{

	public void GetDevAlarmNum(String gwID, String userID, String devID, String data);

	public void GetDevRecordInfo(String gwID, String mode, String count, JSONArray data);

	public void PushUserChatAll(String gwID, String userType, String userID, String from, String alias, String time,
			String data);

	public void PushUserChatSome(String gwID, String userType, String userID, String from, String alias, String to,
			String time, String data);

	public void PushUserChatMsg(String gwID, String userType, String userID, String from, String alias, String time,
			String data);
}
