/*
 * Keeps an online status integer for each uid in the "wiwo2" preferences file, with -1 returned
 * when no context is given or nothing was stored.
 */
package com.zenlavex.lib.wiwo.data;

import android.content.Context;
import android.content.SharedPreferences;

public class OnlineCache {

	private static final String KEY="onLine";
	
	public static void setOnLineStatus(Context context,int onLine,String uid) {
		if(null!=context){
			SharedPreferences sp = context.getSharedPreferences("wiwo2",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(getKey(uid, KEY), onLine);
			editor.commit();
		}
	}

	public static int getOnLineStatus(Context context,String uid) {
		if(null==context){
			return -1;
		}
		SharedPreferences sp = context.getSharedPreferences("wiwo2", Context.MODE_PRIVATE);
		return sp.getInt(getKey(uid, KEY), -1);		
	}
	/**
	 * For example uid "A1" gives "onLine_A1"; a null uid gives "onLine_null".
	 */
	private static String getKey(String uid,String key){
		return new StringBuilder(String.valueOf(key)).append("_").append(uid).toString();
	}
}
