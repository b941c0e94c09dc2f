/*
 * One queued request: the url, its parameters as a JSON string, and a send state. QueueStoreUtil
 * creates every entry with state 0.
 */
package com.valvaria.scmcapp.utils.vo;

/**
 * 队列中的一个请求：state 0 未发送，1 已发送
 */
public class QueueVo {

	private String url;
	private String param;
	private int state;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
