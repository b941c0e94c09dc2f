/*
 * Mutable holder for the details of one exam: the open window's start and end, attempts allowed,
 * duration, question count, full and pass scores, cover and photo images, and a title. Several
 * numeric fields have a String "Show" field beside them, but the class never derives one from the
 * other, so whoever fills it must set both and keep them consistent. No accessor validates its
 * input, and unset numbers read as 0.
 */
package com.valvaria.scmcapp.entity;

public class ExaminationDetailEntity {
	/**
	 * Stored as a long; nothing here fixes its unit or checks that it is not after endOpenTime.
	 */
	private long beginOpenTime;// 开放开始时间
	private String beginOpenTimeShow;
	private String coverUrl;
	private String coverUrlShow;
	private long endOpenTime;
	private String endOpenTimeShow;
	private int examNum;// 考试次数
	/**
	 * Held as an int; examSecondShow is a separate string that the class does not compute from
	 * this value.
	 */
	private int examSecond;// 考试时长
	private String examSecondShow;
	private int examSign;
	/**
	 * fullScore and passScore are ints here but Strings in ErrorTopicEntity, so moving values
	 * between the two types needs conversion.
	 */
	private int fullScore;// 总分
	private int id;
	private int passScore;// 及格分数
	private String photo;
	private String photoShow;
	private int questionNum;// 题目数量
	private String title;
	/**
	 * Image variants for the cover, set independently of coverUrl and coverUrlShow.
	 */
	private UrlMapEntity coverUrlShowMap;

	public ExaminationDetailEntity() {
	}

	public long getBeginOpenTime() {
		return beginOpenTime;
	}

	public void setBeginOpenTime(long beginOpenTime) {
		this.beginOpenTime = beginOpenTime;
	}

	public String getBeginOpenTimeShow() {
		return beginOpenTimeShow;
	}

	public void setBeginOpenTimeShow(String beginOpenTimeShow) {
		this.beginOpenTimeShow = beginOpenTimeShow;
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

	public long getEndOpenTime() {
		return endOpenTime;
	}

	public void setEndOpenTime(long endOpenTime) {
		this.endOpenTime = endOpenTime;
	}

	public String getEndOpenTimeShow() {
		return endOpenTimeShow;
	}

	public void setEndOpenTimeShow(String endOpenTimeShow) {
		this.endOpenTimeShow = endOpenTimeShow;
	}

	public int getExamNum() {
		return examNum;
	}

	public void setExamNum(int examNum) {
		this.examNum = examNum;
	}

	public int getExamSecond() {
		return examSecond;
	}

	public void setExamSecond(int examSecond) {
		this.examSecond = examSecond;
	}

	public String getExamSecondShow() {
		return examSecondShow;
	}

	public void setExamSecondShow(String examSecondShow) {
		this.examSecondShow = examSecondShow;
	}

	public int getExamSign() {
		return examSign;
	}

	public void setExamSign(int examSign) {
		this.examSign = examSign;
	}

	public int getFullScore() {
		return fullScore;
	}

	public void setFullScore(int fullScore) {
		this.fullScore = fullScore;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPassScore() {
		return passScore;
	}

	public void setPassScore(int passScore) {
		this.passScore = passScore;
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

	public int getQuestionNum() {
		return questionNum;
	}

	public void setQuestionNum(int questionNum) {
		this.questionNum = questionNum;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
