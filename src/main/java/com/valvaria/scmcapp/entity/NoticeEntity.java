/*
 * Holds one notice of the notice list as three plain string fields with getters and setters; the
 * creation time is kept as display text and never parsed here.
 */
package com.valvaria.scmcapp.entity;

/**
 * Notice in the notice list.
 */
public class NoticeEntity {
	private String id;
	private String title;
	private String createTimeShow;

	public NoticeEntity() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateTimeShow() {
		return createTimeShow;
	}

	public void setCreateTimeShow(String createTimeShow) {
		this.createTimeShow = createTimeShow;
	}
}
