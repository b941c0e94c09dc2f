/*
 * Holds an app download URL and file name, an int id, and two String fields named lastest and min,
 * all through plain getters and setters with null or 0 as defaults.
 */
package com.valvaria.scmcapp.entity;

public class VersionEntity {
	private String appDownloadUrl;
	private String appFileName;
	private int id;
	/**
	 * Held as text, so any numeric comparison with min requires parsing first; String.compareTo
	 * would rank "10" below "9".
	 */
	private String lastest;
	private String min;

	public VersionEntity() {
	}

	public String getAppDownloadUrl() {
		return appDownloadUrl;
	}

	public void setAppDownloadUrl(String appDownloadUrl) {
		this.appDownloadUrl = appDownloadUrl;
	}

	public String getAppFileName() {
		return appFileName;
	}

	public void setAppFileName(String appFileName) {
		this.appFileName = appFileName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLastest() {
		return lastest;
	}

	public void setLastest(String lastest) {
		this.lastest = lastest;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

}
