/*
 * Holds one exam of the exam list as three plain string fields, each with a getter and setter; no
 * field is checked or converted here.
 */
package com.valvaria.scmcapp.entity;

/**
 * Exam in the exam list.
 */
public class ExaminationEntity {
	private String id;
	private String title;
	private String coverUrlShow;

	public ExaminationEntity() {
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

	public String getCoverUrlShow() {
		return coverUrlShow;
	}

	public void setCoverUrlShow(String coverUrlShow) {
		this.coverUrlShow = coverUrlShow;
	}
}
