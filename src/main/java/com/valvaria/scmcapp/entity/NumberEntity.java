/*
 * Three independent unread counters held as ints with plain getters and setters; each starts at 0,
 * and the class neither sums them nor rejects negative values.
 */
package com.valvaria.scmcapp.entity;

public class NumberEntity {
	private int noticeUnRead;//未读公告
	private int examUnRead;//系统推送未考试
	private int sdUnRead;//系统推送未学习
	public NumberEntity() {
	}
	public int getExamUnRead() {
		return examUnRead;
	}
	public void setExamUnRead(int examUnRead) {
		this.examUnRead = examUnRead;
	}
	public int getNoticeUnRead() {
		return noticeUnRead;
	}
	public void setNoticeUnRead(int noticeUnRead) {
		this.noticeUnRead = noticeUnRead;
	}
	public int getSdUnRead() {
		return sdUnRead;
	}
	public void setSdUnRead(int sdUnRead) {
		this.sdUnRead = sdUnRead;
	}
}
