/*
 * Serializable bean for one cloud account: a name, a password, and two int flags for automatic
 * login and login state, whose values are not interpreted anywhere here.
 */
package com.zenlavex.lib.wiwo.bo;

import java.io.Serializable;

/**
 * 云端账号
 */
public class UserInfo implements Serializable {

	/**
	 * Fixed at 1 so that instances serialized before a field is added can still be read, with the
	 * new field left at its default.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String password;
	private int autoLogin;
	private int loginStatus;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(int autoLogin) {
		this.autoLogin = autoLogin;
	}

	public int getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
	}

	@Override
	public String toString() {
		return "UserInfo [" + "name=" + name + ", password=" + password + ", autoLogin=" + autoLogin + ", loginStatus=" + loginStatus + "]";
	}
}
