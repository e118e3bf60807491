/*
 * Fixed endpoints of a backup web service, plus a builder for a place-lookup query.
 */
package com.zenlavex.lib.wiwo.constant;

public class WUrl {
	
	/**备份URL*/
	public static final String URL_BACKUP = "http://backup.example/jsp/backup.jsp";
	/**删除URL*/
	public static final String URL_DELETE = "http://backup.example/jsp/delBackup.jsp";
	/**获取备份URL*/
	public static final String URL_OBTAIN_BACKUPS = "http://backup.example/jsp/getBackupList.jsp";
	/**获取是否有数据*/
	public static final String RECOVERY = "http://backup.example/jsp/getBackup.jsp";
	/**
	 * 获取接口服务器地址
	 */
	public static final String SERVER_HOST = "http://backup.example/getHost";
	
	/**
	 * 根据城市名称获取地址对应的placeId
	 */
	public static String getCityPlaceIdURL(String country,String city){
		// Country and city are joined into the query exactly as given, with no encoding, so
		// callers must pass values that are already URL-safe.
		return "http://place-api.example/getPlaceId?country=" + country + "&city=" +city;
	}
	
}
