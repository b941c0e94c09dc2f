/*
 * Two-string holder with getters and setters. The same two fields hold a remote url first and can
 * later be overwritten with a local path.
 */
package com.valvaria.scmcapp.utils.vo;

/**
 * 学习资料的附件：attachUrlShow为附件压缩包，pdfUrl为PDF；下载后均为本地路径
 */
public class ZipVo {

	private String attachUrlShow;
	private String pdfUrl;

	public String getAttachUrlShow() {
		return attachUrlShow;
	}

	public void setAttachUrlShow(String attachUrlShow) {
		this.attachUrlShow = attachUrlShow;
	}

	public String getPdfUrl() {
		return pdfUrl;
	}

	public void setPdfUrl(String pdfUrl) {
		this.pdfUrl = pdfUrl;
	}
}
