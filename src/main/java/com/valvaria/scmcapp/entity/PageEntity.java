package com.valvaria.scmcapp.entity;

import java.util.List;

/**
 * One page of a list: rows holds the server's JSON array as text, results the parsed entities.
 */
public class PageEntity<C> {
	private String rows;
	/**
	 * Nothing here keeps results in step with rows; each is set on its own.
	 */
	private List<C> results;

	public PageEntity() {
	}

	public String getRows() {
		return rows;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	public List<C> getResults() {
		return results;
	}

	public void setResults(List<C> results) {
		this.results = results;
	}
}
