package com.zenlavex.lib.wiwo.model;

/**
 * 设备管理：修改名称、密码，锁定，解锁，删除
 */
public interface DeviceHelper {

	void modifyName(String newName, HostHelper.ModifyNameResult modifyNameResult);

	void modifyPassword(String oldPassword, String newPassword, HostHelper.ModifyPasswordResult modifyPasswordResult);

	void lock(HostHelper.LockResult lockResult);

	void unLock(HostHelper.LockResult lockResult);

	void delete(HostHelper.DeleteResult deleteResult);
}
