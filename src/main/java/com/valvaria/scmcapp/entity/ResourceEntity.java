/*
 * Mutable holder for one study resource: its download address and display forms, creation time,
 * department name and number, keyword, title, description, PDF file name, size, view count,
 * average score, progress, collect and study status, a linked exam id and a score flag. Most
 * values, including counts and the id, are Strings, while createTime is a long and isScore an int.
 * The accessors store and return values unchanged except getProgress, which substitutes "0" for
 * null.
 */
package com.valvaria.scmcapp.entity;

public class ResourceEntity {

	private String attachUrl;// 下载地址
	private String attachUrlShow;// 下载地址（显示定义）
	private String collectStatus;
	/**
	 * A long beside the String createTimeShow; the class does not format one into the other.
	 */
	private long createTime;// 创建时间
	private String createTimeShow;// 创建时间（显示定义）
	private String departmentName;
	private String departmentNo;
	/**
	 * A String, unlike the int ids in other entities here, so equality checks need equals() rather
	 * than ==.
	 */
	private String id;
	private String keyword;// 关键字
	private String name;// 标题
	private String pdfName;
	private String pdfNameShow;// pdf文件（显示定义）
	/**
	 * Read through getProgress, which hides a null value, so callers cannot tell an unset progress
	 * from an explicit "0".
	 */
	private String progress;// 学习进度
	private String scoreAvg;// 平均分数
	private String size;// 文件大小
	private String sizeShow;// 文件大小（显示定义）
	private String studyDataStatus;
	private String detail;// 描述
	private String viewNum;// 浏览数量
	private String tblExamId;
	/**
	 * Int flag with no constants defined here; it defaults to 0 and its accessors are plain.
	 */
	private int isScore;
	/**
	 * Set independently of attachUrl and attachUrlShow.
	 */
	private UrlMapEntity attachUrlShowMap;

	public ResourceEntity() {
	}

	public String getAttachUrl() {
		return attachUrl;
	}

	public void setAttachUrl(String attachUrl) {
		this.attachUrl = attachUrl;
	}

	public String getAttachUrlShow() {
		return attachUrlShow;
	}

	public void setAttachUrlShow(String attachUrlShow) {
		this.attachUrlShow = attachUrlShow;
	}

	public UrlMapEntity getAttachUrlShowMap() {
		return attachUrlShowMap;
	}

	public void setAttachUrlShowMap(UrlMapEntity attachUrlShowMap) {
		this.attachUrlShowMap = attachUrlShowMap;
	}

	public String getCollectStatus() {
		return collectStatus;
	}

	public void setCollectStatus(String collectStatus) {
		this.collectStatus = collectStatus;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getCreateTimeShow() {
		return createTimeShow;
	}

	public void setCreateTimeShow(String createTimeShow) {
		this.createTimeShow = createTimeShow;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getDepartmentNo() {
		return departmentNo;
	}

	public void setDepartmentNo(String departmentNo) {
		this.departmentNo = departmentNo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPdfName() {
		return pdfName;
	}

	public void setPdfName(String pdfName) {
		this.pdfName = pdfName;
	}

	public String getPdfNameShow() {
		return pdfNameShow;
	}

	public void setPdfNameShow(String pdfNameShow) {
		this.pdfNameShow = pdfNameShow;
	}

	public String getProgress() {
		// Only null is replaced, and any other value, including non-numeric text, is returned as
		// set: after setProgress(null), getProgress() gives "0"; after setProgress("45"), it gives
		// "45".
		return progress == null ? "0" : progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getScoreAvg() {
		return scoreAvg;
	}

	public void setScoreAvg(String scoreAvg) {
		this.scoreAvg = scoreAvg;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSizeShow() {
		return sizeShow;
	}

	public void setSizeShow(String sizeShow) {
		this.sizeShow = sizeShow;
	}

	public String getStudyDataStatus() {
		return studyDataStatus;
	}

	public void setStudyDataStatus(String studyDataStatus) {
		this.studyDataStatus = studyDataStatus;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getTblExamId() {
		return tblExamId;
	}

	public void setTblExamId(String tblExamId) {
		this.tblExamId = tblExamId;
	}

	public String getViewNum() {
		return viewNum;
	}

	public void setViewNum(String viewNum) {
		this.viewNum = viewNum;
	}

	public void setIsScore(int isScore) {
		this.isScore = isScore;
	}
	public int getIsScore() {
		return isScore ;
	}
	
}
