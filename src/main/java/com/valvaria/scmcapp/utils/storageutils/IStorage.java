/*
 * Contract for key/value storage with add, set, get and remove operations, each taking a key and a
 * value.
 */
package com.valvaria.scmcapp.utils.storageutils;

/**
 * 数据存储接口
 */
public interface IStorage {
	
	public void addToPreference(String key,String value);
	
	public void setToPreference(String key,String value);
	
	public String getFromPreference(String key,String value);
	
	public void removeFromPreference(String key,String value);
}
