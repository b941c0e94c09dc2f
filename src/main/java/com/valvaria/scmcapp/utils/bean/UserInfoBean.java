/*
 * Data holder for a list of user records, an auto-login flag and a last-user name, exposed through
 * plain getters and setters.
 */
package com.valvaria.scmcapp.utils.bean;

import com.valvaria.scmcapp.utils.vo.UserInfoVo;

import java.util.List;

public class UserInfoBean {

	private List<UserInfoVo> users;

	private boolean isAutoLogin;

	private String lastUser;
	
	public List<UserInfoVo> getUsers() {
		return users;
	}

	public void setUsers(List<UserInfoVo> users) {
		this.users = users;
	}

	public boolean isAutoLogin() {
		return isAutoLogin;
	}

	public void setAutoLogin(boolean isAutoLogin) {
		this.isAutoLogin = isAutoLogin;
	}

	public String getLastUser() {
		return lastUser;
	}

	public void setLastUser(String lastUser) {
		this.lastUser = lastUser;
	}
	
}
