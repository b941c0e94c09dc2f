/*
 * Callback that reports only whether an operation succeeded, as one boolean.
 */
package com.valvaria.scmcapp.entity;

public abstract class ResultCallBack {

	public abstract void onReturnResult(boolean success);
	
}
