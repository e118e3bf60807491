package com.zenlavex.lib.wiwo.util;

/**
 * 表号与表名：1 version，2 device，3 timing，4 gateway
 */
public class TableUtil {

	public static String getTableNameByTableNo(int tableNo) {
		switch (tableNo) {
		case 1:
			return "version";
		case 2:
			return "device";
		case 3:
			return "timing";
		case 4:
			return "gateway";
		default:
			return null;
		}
	}

	public static int getTableNoByTableName(String tableName) {
		if ("version".equals(tableName)) {
			return 1;
		} else if ("device".equals(tableName)) {
			return 2;
		} else if ("timing".equals(tableName)) {
			return 3;
		} else if ("gateway".equals(tableName)) {
			return 4;
		}
		return -1;
	}
}
