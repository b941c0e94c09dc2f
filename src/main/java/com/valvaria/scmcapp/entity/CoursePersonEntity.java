/*
 * Mutable holder for one course record: an id, a separate study-data id, a name, view and comment
 * counts, an average score, a progress value, an attachment URL string and a nested UrlMapEntity.
 * Each field has a plain getter and setter with no checks, so a value reads back exactly as the
 * caller last set it, and unset numbers read as 0.
 */
package com.valvaria.scmcapp.entity;

public class CoursePersonEntity {
	private String attachUrl;
	private int id;
	private int tblStudyDataId;
	private String name;
	private int viewNum;
	private int commentNum;
	private int scoreAvg;
	private int progress;
	/**
	 * Set separately from attachUrl; neither setter updates the other, so the two can disagree.
	 */
	private UrlMapEntity attachUrlMap;

	public CoursePersonEntity() {
	}

	public String getAttachUrl() {
		return attachUrl;
	}

	public void setAttachUrl(String attachUrl) {
		this.attachUrl = attachUrl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTblStudyDataId() {
		return tblStudyDataId;
	}

	public void setTblStudyDataId(int tblStudyDataId) {
		this.tblStudyDataId = tblStudyDataId;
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

	public int getScoreAvg() {
		return scoreAvg;
	}

	public void setScoreAvg(int scoreAvg) {
		this.scoreAvg = scoreAvg;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public UrlMapEntity getAttachUrlMap() {
		return attachUrlMap;
	}

	public void setAttachUrlMap(UrlMapEntity attachUrlMap) {
		this.attachUrlMap = attachUrlMap;
	}

}
