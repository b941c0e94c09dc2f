/*
 * Plain record of a user who has logged in on this device: id, real name, job number, mobile phone
 * and password. It has only getters and setters, and every field starts as null until set.
 */
package com.valvaria.scmcapp.utils.vo;

/**
 * 本机登陆过的用户（user_list中的userInfo）
 */
public class UserInfoVo {

	private String userId;
	private String trueName;
	private String jobNum;
	private String mobilephone;
	private String password;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getJobNum() {
		return jobNum;
	}

	public void setJobNum(String jobNum) {
		this.jobNum = jobNum;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
