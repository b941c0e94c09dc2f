package com.valvaria.scmcapp.entity;

/**
 * PDF of a study material and the page the user has reached.
 */
public class PDFDetail {
	private String pdfName;
	private String pdfUrl;
	/**
	 * The reached page as an int; 0 until set, so 0 also means nothing recorded.
	 */
	private int studiedSeqNum;

	public PDFDetail() {
	}

	public String getPdfName() {
		return pdfName;
	}

	public void setPdfName(String pdfName) {
		this.pdfName = pdfName;
	}

	public String getPdfUrl() {
		return pdfUrl;
	}

	public void setPdfUrl(String pdfUrl) {
		this.pdfUrl = pdfUrl;
	}

	public int getStudiedSeqNum() {
		return studiedSeqNum;
	}

	public void setStudiedSeqNum(int studiedSeqNum) {
		this.studiedSeqNum = studiedSeqNum;
	}
}
