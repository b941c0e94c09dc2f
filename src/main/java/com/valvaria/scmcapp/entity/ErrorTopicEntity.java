/*
 * Mutable holder for one exam-paper result: title, paper id, cover image (raw string, display
 * string and UrlMapEntity), score, full and pass scores, status and its display form, start and
 * hand-in time text, and two visibility flags. All values, including the scores, are Strings with
 * plain accessors, so any arithmetic or comparison requires the caller to parse them first.
 */
package com.valvaria.scmcapp.entity;

public class ErrorTopicEntity {
	/**
	 * Both flags start as "Y", so a new instance shows the score and the wrong-answer analysis
	 * until a setter changes them; setting null removes that default rather than restoring it.
	 */
	private String isShowScore = "Y";// 是否显示分数
	private String isShowWrongSubject = "Y";// 是否显示错题解析
	private String beginExamTimeShow;// 考试开始时间
	private String coverUrl;
	private String coverUrlShow;// 封面（显示定义）
	/**
	 * Kept as text, unlike the int fullScore and passScore in ExaminationDetailEntity, so
	 * comparing it with passScore needs parsing, and Integer.parseInt throws NumberFormatException
	 * on null or non-numeric text.
	 */
	private String examScore;// 考试成绩
	private String examStatus;// 考试状态（枚举值）
	private String examStatusShow;// 考试状态（显示定义）
	private String finishTimeShow;// 交卷时间（显示定义）
	private String fullScore;// 总分
	private String passScore;// 及格分数
	private String tblExamPaperId;
	private String title;
	/**
	 * Independent of coverUrl and coverUrlShow; setting one does not fill the others.
	 */
	private UrlMapEntity coverUrlShowMap;

	public ErrorTopicEntity() {
	}

	public String getBeginExamTimeShow() {
		return beginExamTimeShow;
	}

	public void setBeginExamTimeShow(String beginExamTimeShow) {
		this.beginExamTimeShow = beginExamTimeShow;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getCoverUrlShow() {
		return coverUrlShow;
	}

	public void setCoverUrlShow(String coverUrlShow) {
		this.coverUrlShow = coverUrlShow;
	}

	public UrlMapEntity getCoverUrlShowMap() {
		return coverUrlShowMap;
	}

	public void setCoverUrlShowMap(UrlMapEntity coverUrlShowMap) {
		this.coverUrlShowMap = coverUrlShowMap;
	}

	public String getExamScore() {
		return examScore;
	}

	public void setExamScore(String examScore) {
		this.examScore = examScore;
	}

	public String getExamStatus() {
		return examStatus;
	}

	public void setExamStatus(String examStatus) {
		this.examStatus = examStatus;
	}

	public String getExamStatusShow() {
		return examStatusShow;
	}

	public void setExamStatusShow(String examStatusShow) {
		this.examStatusShow = examStatusShow;
	}

	public String getFinishTimeShow() {
		return finishTimeShow;
	}

	public void setFinishTimeShow(String finishTimeShow) {
		this.finishTimeShow = finishTimeShow;
	}

	public String getFullScore() {
		return fullScore;
	}

	public void setFullScore(String fullScore) {
		this.fullScore = fullScore;
	}

	public String getPassScore() {
		return passScore;
	}

	public void setPassScore(String passScore) {
		this.passScore = passScore;
	}

	public String getTblExamPaperId() {
		return tblExamPaperId;
	}

	public void setTblExamPaperId(String tblExamPaperId) {
		this.tblExamPaperId = tblExamPaperId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIsShowScore() {
		return isShowScore;
	}

	public void setIsShowScore(String isShowScore) {
		this.isShowScore = isShowScore;
	}

	public String getIsShowWrongSubject() {
		return isShowWrongSubject;
	}

	public void setIsShowWrongSubject(String isShowWrongSubject) {
		this.isShowWrongSubject = isShowWrongSubject;
	}

}
