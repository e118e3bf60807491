package com.zenlavex.lib.wiwo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values share the "TimeZone" preference file. Each getter returns a fixed default when its
 * key was never saved.
 */
public class TimeZoneUtil {

	/**
	 *  将TZid保存至SharedPreferences
	 * @param context 上下文
	 * @param tzId    tzId
	 */
	public static void saveTzId(Context context, String tzId) {
		SharedPreferences sp = context.getSharedPreferences("TimeZone", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("tzId", tzId);
		// commit() writes to disk synchronously, so each save blocks the calling thread until the
		// file is written.
		editor.commit();
	}
	
	/**
	 *  将DST保存至SharedPreferences
	 * @param context 上下文
	 * @param DST  	  Dst
	 */
	public static void saveDST(Context context, int DST) {
		SharedPreferences sp = context.getSharedPreferences("TimeZone", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("DST", DST);
		editor.commit();
	}	
	
	/**
	 *  将timeZonedecimal保存至SharedPreferences
	 * @param context 上下文
	 * @param timeZonedecimal  时区小数部分
	 */
	public static void saveTimeZoneDecimal(Context context, int timeZonedecimal) {
		SharedPreferences sp = context.getSharedPreferences("TimeZone", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("timeZonedecimal", timeZonedecimal);
		editor.commit();
	}
	
	/**
	 *  将timeZoneInt保存至SharedPreferences
	 * @param context 上下文
	 * @param timeZoneInt  时区整数部分
	 */
	public static void saveTimeZoneInt(Context context, int timeZoneInt) {
		SharedPreferences sp = context.getSharedPreferences("TimeZone", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("timeZoneInt", timeZoneInt);
		editor.commit();
	}

	/**
	 * 保存Position
	 * @param context 上下文
	 * @param position
	 */
	public static void savePosition(Context context, int position) {
		SharedPreferences sp = context.getSharedPreferences("TimeZone", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("position", position);
		editor.commit();
	}

	/**
	 * 从SharedPreferences中获取TzId
	 * @param context 上下文
	 * @return TzId
	 */
	public static String getTzId(Context context){
		SharedPreferences sp = context.getSharedPreferences("TimeZone", Context.MODE_PRIVATE);
		// Returns "" when no tzId was saved.
		String tzId = sp.getString("tzId", "");
		return tzId;
	}
	
	/**
	 * 从SharedPreferences中获取DST
	 * @param context 上下文
	 * @return DST
	 */
	public static int getDST(Context context){
		SharedPreferences sp = context.getSharedPreferences("TimeZone", Context.MODE_PRIVATE);
		// Returns 1 when DST was never saved.
		int dst = sp.getInt("DST", 1);
		return dst;
	}
	
	/**
	 * 从SharedPreferences中获取timeZoneDecimal
	 * @param context 上下文
	 * @return timeZoneDecimal
	 */
	public static int getTimeZonedecimal(Context context){
		SharedPreferences sp = context.getSharedPreferences("TimeZone", Context.MODE_PRIVATE);
		// Callers that need to tell "never saved" apart must compare against these exact defaults:
		// -1 here, -13 for timeZoneInt and 0 for position.
		int timeZonedecimal = sp.getInt("timeZonedecimal", -1);
		return timeZonedecimal;
	}
	
	/**
	 * 从SharedPreferences中获取timeZoneInt
	 * @param context 上下文
	 * @return timeZoneInt
	 */
	public static int getTimeZoneInt(Context context){
		SharedPreferences sp = context.getSharedPreferences("TimeZone", Context.MODE_PRIVATE);
		int timeZoneInt = sp.getInt("timeZoneInt", -13);
		return timeZoneInt;
	}
	
	/**
	 * 从SharedPreferences中获取Position
	 * @param context 上下文
	 * @return position
	 */
	public static int getPosition(Context context){
		SharedPreferences sp = context.getSharedPreferences("TimeZone", Context.MODE_PRIVATE);
		int position = sp.getInt("position", 0);
		return position;
	}
}
