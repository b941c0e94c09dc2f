/*
 * Process-wide holder for login state: last user name, auto-login flag, current user id and the
 * online/offline mode string. Other code reads and changes these values through plain getters and
 * setters.
 */
package com.valvaria.scmcapp.utils;

import android.app.Application;

public class MyApplication extends Application{

	private String lastUserName;
	private boolean isAutoLogin;
	private String userId;
	private String netStatus;//离线模式和在线模式

	public String getLastUserName() {
		return lastUserName;
	}

	public void setLastUserName(String lastUserName) {
		this.lastUserName = lastUserName;
	}

	public boolean isAutoLogin() {
		return isAutoLogin;
	}

	public void setAutoLogin(boolean isAutoLogin) {
		this.isAutoLogin = isAutoLogin;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Each time the process starts, auto-login begins switched off, whatever value was set
		// before.
		setAutoLogin(false);
	}
	
	public String getCurrentUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNetStatus() {
		return netStatus;
	}

	public void setNetStatus(String netStatus) {
		this.netStatus = netStatus;
	}
	
}
