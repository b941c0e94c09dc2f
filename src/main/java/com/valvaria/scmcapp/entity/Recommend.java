package com.valvaria.scmcapp.entity;

/**
 * Recommended study material of the home page.
 */
public class Recommend {
	private String id;
	private String name;
	private int viewNum;
	private int commentNum;
	private String attachUrl;
	private UrlMapEntity attachUrlMap;

	public Recommend() {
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

	public int getViewNum() {
		return viewNum;
	}

	public void setViewNum(int viewNum) {
		this.viewNum = viewNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public String getAttachUrl() {
		return attachUrl;
	}

	public void setAttachUrl(String attachUrl) {
		this.attachUrl = attachUrl;
	}

	public UrlMapEntity getAttachUrlMap() {
		return attachUrlMap;
	}

	public void setAttachUrlMap(UrlMapEntity attachUrlMap) {
		this.attachUrlMap = attachUrlMap;
	}
}
