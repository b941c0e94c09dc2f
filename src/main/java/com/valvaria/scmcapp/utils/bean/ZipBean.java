/*
 * Data holder for an archive download: a list of ZipVo attachments, archive and PDF URLs, a user
 * id and an sdId value.
 */
package com.valvaria.scmcapp.utils.bean;

import com.valvaria.scmcapp.utils.vo.ZipVo;

import java.util.List;

public class ZipBean {
	
	private List<ZipVo> attachList;
	
	private String zipUrl;
	
	private String sdId;
	
	private String userId;
	
	private String pdfUrl;

	public List<ZipVo> getAttachList() {
		return attachList;
	}

	/**
	 * The list reference is stored and returned as given, with no copy made.
	 */
	public void setAttachList(List<ZipVo> attachList) {
		this.attachList = attachList;
	}

	public String getZipUrl() {
		return zipUrl;
	}

	public void setZipUrl(String zipUrl) {
		this.zipUrl = zipUrl;
	}

	public String getSdId() {
		return sdId;
	}

	public void setSdId(String sdId) {
		this.sdId = sdId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPdfUrl() {
		return pdfUrl;
	}

	public void setPdfUrl(String pdfUrl) {
		this.pdfUrl = pdfUrl;
	}
	
}
