/*
 * Callback that receives any number of untyped result values.
 */
package com.valvaria.scmcapp.entity;

public abstract class MyResultCallBack {
	public abstract void onResultCallBack(Object... obj);
}
