package com.zenlavex.lib.wiwo.model;

/**
 * 设备管理结果回调
 */
public class HostHelper {

	public interface ModifyNameResult {
		void onModifyNameResult(String uid, int result, String newName);
	}

	public interface ModifyPasswordResult {
		void onModifyPasswordResult(String uid, int result);
	}

	public interface LockResult {
		void onLockResult(String uid, int result, int lockStatus);
	}

	public interface DeleteResult {
		void onDeleteResult(String uid, int result);
	}
}
