/*
 * Callback that hands back a queued request's url, its position and the response body.
 */
package com.valvaria.scmcapp.entity;

public abstract class QueueCallBack {
	public abstract void onQueueReturnRes(String url, int position, String result);
}
