package com.zenlavex.lib.wiwo.constant;

/**
 * 定时任务类型：SOCKET 插座开关(-1)，ALLONE_RF 射频(0)，ALLONE_IR 红外(1)
 */
public enum TaskType {
	SOCKET, ALLONE_RF, ALLONE_IR
}
