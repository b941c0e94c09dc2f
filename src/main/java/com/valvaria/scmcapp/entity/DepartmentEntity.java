/*
 * Pairs a department's name and number with the materials shown in its home page row.
 */
package com.valvaria.scmcapp.entity;

import java.util.List;

/**
 * Department with its study materials.
 */
public class DepartmentEntity {
	private String departmentName;
	/**
	 * Kept as a string, like the department number of the search filter type.
	 */
	private String departmentNo;
	/**
	 * The department's materials in the order given; null until set.
	 */
	private List<CourseBriefEntity> value;

	public DepartmentEntity() {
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

	public List<CourseBriefEntity> getValue() {
		return value;
	}

	public void setValue(List<CourseBriefEntity> value) {
		this.value = value;
	}
}
