/*
 * One group of queued requests that all share the url kept in type. QueueStoreUtil stores a JSON
 * array of these groups and appends QueueVo entries to list.
 */
package com.valvaria.scmcapp.utils.bean;

import com.valvaria.scmcapp.utils.vo.QueueVo;

import java.util.List;

/**
 * 同一类（同一url）的排队请求
 */
public class QueueBean {

	private String type;

	private List<QueueVo> list;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<QueueVo> getList() {
		return list;
	}

	public void setList(List<QueueVo> list) {
		this.list = list;
	}
}
