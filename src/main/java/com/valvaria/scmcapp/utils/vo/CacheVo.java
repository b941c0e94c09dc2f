/*
 * Plain key and value pair for one cached response, with getters and setters only.
 */
package com.valvaria.scmcapp.utils.vo;

/**
 * 一条缓存：key为url+参数，value为请求返回的结果
 */
public class CacheVo {

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
