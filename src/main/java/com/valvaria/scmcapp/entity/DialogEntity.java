/*
 * Pairs a display name with an optional int id and an arbitrary payload object; the overloaded
 * constructors fill any subset of the three and leave the rest at 0 or null.
 */
package com.valvaria.scmcapp.entity;

public class DialogEntity {
	private String displayName;
	private int id;
	/**
	 * Untyped payload: callers must cast getObj() back to whatever type they stored, and a wrong
	 * cast fails at run time.
	 */
	private Object obj;
	
	public DialogEntity() {
	}
	public DialogEntity(String displayName) {
		this.displayName = displayName;
	}
	public DialogEntity(int id,String displayName) {
		this.id = id;
		this.displayName = displayName;
	}
	public DialogEntity(String displayName,Object obj) {
		this.displayName = displayName;
		this.obj = obj;
	}
	public DialogEntity(int id,String displayName,Object obj) {
		this.id = id;
		this.displayName = displayName;
		this.obj = obj;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
	
}
