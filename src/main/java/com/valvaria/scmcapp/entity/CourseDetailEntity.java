/*
 * Holds one study material of the search results as plain fields; unlike the home page row type,
 * the counts and the attachment field are all strings.
 */
package com.valvaria.scmcapp.entity;

/**
 * Study material in the search results.
 */
public class CourseDetailEntity {
	private String id;
	private String name;
	/**
	 * Kept as text, so a caller that needs a number must parse it and handle null.
	 */
	private String viewNum;
	private String commentNum;
	private String attachUrlShow;

	public CourseDetailEntity() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getViewNum() {
		return viewNum;
	}

	public void setViewNum(String viewNum) {
		this.viewNum = viewNum;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getAttachUrlShow() {
		return attachUrlShow;
	}

	public void setAttachUrlShow(String attachUrlShow) {
		this.attachUrlShow = attachUrlShow;
	}
}
