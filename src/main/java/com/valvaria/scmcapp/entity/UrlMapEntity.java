/*
 * Groups three String variants of one address, named mid, mini and src, with plain accessors;
 * unset variants are null.
 */
package com.valvaria.scmcapp.entity;

public class UrlMapEntity {
	private String mid;
	private String mini;
	private String src;
	public UrlMapEntity() {
	}
	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getMini() {
		return mini;
	}

	public void setMini(String mini) {
		this.mini = mini;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

}
