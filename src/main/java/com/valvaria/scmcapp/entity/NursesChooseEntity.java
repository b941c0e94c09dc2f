/*
 * Holds one department offered as a search filter: its name and its number, both as plain strings.
 */
package com.valvaria.scmcapp.entity;

/**
 * Department to choose as a search filter.
 */
public class NursesChooseEntity {
	private String departmentName;
	private String departmentNo;

	public NursesChooseEntity() {
	}

	/**
	 * Sets both fields at once; the no-argument constructor leaves them null.
	 */
	public NursesChooseEntity(String departmentName, String departmentNo) {
		this.departmentName = departmentName;
		this.departmentNo = departmentNo;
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
}
