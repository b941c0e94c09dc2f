/*
 * Holds the whole home page answer: a banner image, the recommended materials and each department
 * with its own list of materials.
 */
package com.valvaria.scmcapp.entity;

import java.util.List;

/**
 * Home page: banner, recommended materials and the departments with their materials.
 */
public class DataEntity {
	private String bannerImage;
	/**
	 * Each element is a Recommend, which has the fields of a home page row.
	 */
	private List<Recommend> recommend;
	/**
	 * Any of these fields stays null until it is set.
	 */
	private List<DepartmentEntity> departments;

	public DataEntity() {
	}

	public String getBannerImage() {
		return bannerImage;
	}

	public void setBannerImage(String bannerImage) {
		this.bannerImage = bannerImage;
	}

	public List<Recommend> getRecommend() {
		return recommend;
	}

	public void setRecommend(List<Recommend> recommend) {
		this.recommend = recommend;
	}

	public List<DepartmentEntity> getDepartments() {
		return departments;
	}

	public void setDepartments(List<DepartmentEntity> departments) {
		this.departments = departments;
	}
}
