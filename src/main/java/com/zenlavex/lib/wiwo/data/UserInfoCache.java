/*
 * Keeps the cloud account in the private "wiwo_user" preferences file. saveUser writes name,
 * password, autoLogin and loginStatus in one commit, and getUser builds a UserInfo back from them.
 */
package com.zenlavex.lib.wiwo.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.lib.wiwo.bo.UserInfo;

/**
 * 云端账号存储类("wiwo_user"文件)
 */
public class UserInfoCache {

	/**
	 * 没有保存过账号时返回null
	 */
	public static UserInfo getUser(Context context) {
		if (context == null) {
			return null;
		}
		SharedPreferences sp = context.getSharedPreferences("wiwo_user", Context.MODE_PRIVATE);
		// The name key marks a saved account. Missing int keys read as 0.
		if (!sp.contains("name")) {
			return null;
		}
		UserInfo userInfo = new UserInfo();
		userInfo.setName(sp.getString("name", null));
		userInfo.setPassword(sp.getString("password", null));
		userInfo.setAutoLogin(sp.getInt("autoLogin", 0));
		userInfo.setLoginStatus(sp.getInt("loginStatus", 0));
		return userInfo;
	}

	public static void saveUser(Context context, UserInfo userInfo) {
		if (context == null || userInfo == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("wiwo_user", Context.MODE_PRIVATE);
		// putString with a null value removes the key, so a user saved with a null name reads back
		// as null.
		sp.edit().putString("name", userInfo.getName()).putString("password", userInfo.getPassword())
				.putInt("autoLogin", userInfo.getAutoLogin()).putInt("loginStatus", userInfo.getLoginStatus()).commit();
	}
}
