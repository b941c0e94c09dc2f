/*
 * Holds one comment on a study material as plain fields with getters and setters; the two vote
 * counters can also be raised in place.
 */
package com.valvaria.scmcapp.entity;

/**
 * One comment on a study material.
 */
public class CommentEntity {
	private String id;
	private String trueName;
	private String content;
	/**
	 * Display text of the creation time as received; it is never parsed here.
	 */
	private String createTimeShow;
	private int goodNum;
	private int badNum;
	private String photoShow;

	public CommentEntity() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTimeShow() {
		return createTimeShow;
	}

	public void setCreateTimeShow(String createTimeShow) {
		this.createTimeShow = createTimeShow;
	}

	public int getGoodNum() {
		return goodNum;
	}

	public void setGoodNum(int goodNum) {
		this.goodNum = goodNum;
	}

	public int getBadNum() {
		return badNum;
	}

	public void setBadNum(int badNum) {
		this.badNum = badNum;
	}

	public String getPhotoShow() {
		return photoShow;
	}

	public void setPhotoShow(String photoShow) {
		this.photoShow = photoShow;
	}

	/**
	 * Raises only the local count by one and sends nothing to the server; past Integer.MAX_VALUE
	 * the int wraps to a negative value.
	 */
	public void addGoodNum() {
		goodNum++;
	}

	public void addBadNum() {
		badNum++;
	}
}
