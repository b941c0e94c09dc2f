/*
 * Holds the list of CacheVo entries that CacheStoreUtil parses from, and writes to, the "cache"
 * preference.
 */
package com.valvaria.scmcapp.utils.bean;

import com.valvaria.scmcapp.utils.vo.CacheVo;

import java.util.List;

public class CacheBean {

	private List<CacheVo> cacheList;

	public List<CacheVo> getCacheList() {
		return cacheList;
	}

	public void setCacheList(List<CacheVo> cacheList) {
		this.cacheList = cacheList;
	}
	
}
