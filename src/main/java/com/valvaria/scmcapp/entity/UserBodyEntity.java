/*
 * Mutable holder for a user's profile and session data: ids, job number, phone, names, photo and
 * its display forms, session id, login count, init time, a super-admin flag and an authority list.
 * Accessors store and return values as given, with no validation and no defaults beyond Java's
 * null, 0 and false. UserEntity wraps one instance of it.
 */
package com.valvaria.scmcapp.entity;

public class UserBodyEntity {
	/**
	 * getAuthorities returns this array itself, and setAuthorities stores the caller's array, so a
	 * change made through either reference is seen by both.
	 */
	private String[] authorities;	//权限	
	private String hospitalId;		//医院id
	private long initTime;			//初始化时间
	private String jobNum;			//工号
	private String mobilephone;		//手机号
	private String photo;			//头像原
	private String photoShow;		//头像缩
	private String sessionId;		//sessionId
	/**
	 * Read through isSuperAdmin() rather than a get method, following the boolean getter
	 * convention.
	 */
	private boolean superAdmin;		//是否为超级管理员
	private String trueName;		//真名
	/**
	 * Int counter stored as given; nothing here increments it.
	 */
	private int useAppTime;			//登陆次数
	private String userId;			//用户id
	private String userName;		//用户名
	/**
	 * Set independently of photo and photoShow; nothing keeps the three in step.
	 */
	private UrlMapEntity photoShowMap;
	public UserBodyEntity() {
	}
	public String[] getAuthorities() {
		return authorities;
	}

	public void setAuthorities(String[] authorities) {
		this.authorities = authorities;
	}

	public String getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public long getInitTime() {
		return initTime;
	}

	public void setInitTime(long initTime) {
		this.initTime = initTime;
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

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPhotoShow() {
		return photoShow;
	}

	public void setPhotoShow(String photoShow) {
		this.photoShow = photoShow;
	}

	public UrlMapEntity getPhotoShowMap() {
		return photoShowMap;
	}

	public void setPhotoShowMap(UrlMapEntity photoShowMap) {
		this.photoShowMap = photoShowMap;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public boolean isSuperAdmin() {
		return superAdmin;
	}

	public void setSuperAdmin(boolean superAdmin) {
		this.superAdmin = superAdmin;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public int getUseAppTime() {
		return useAppTime;
	}

	public void setUseAppTime(int useAppTime) {
		this.useAppTime = useAppTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	
}
