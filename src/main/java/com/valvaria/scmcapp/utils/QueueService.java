/*
 * Started service that, for the user in the intent or else the current user, sends that user's
 * queued offline requests on a new thread when any are stored.
 */
package com.valvaria.scmcapp.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

/**
 * 网络恢复时发送离线排队的请求（NetCheckReceiver启动与停止）
 */
public class QueueService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		//登陆的用户：离线登陆后重新登陆的用户，或在线登陆的用户
		String userId = intent == null ? null : intent.getStringExtra("userId");
		if (TextUtils.isEmpty(userId)) {
			userId = ((MyApplication) getApplication()).getCurrentUserId();
		}
		// Nothing is started when there is no user or the user's "queue" preference is empty.
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(getSharedPreferences(userId, MODE_PRIVATE).getString("queue", ""))) {
			final QueueManager queueManager = new QueueManager(this, userId);
			new Thread(new Runnable() {
				@Override
				public void run() {
					queueManager.startPost();
				}
			}).start();
		}
		// The system does not recreate the service after killing it unless start requests are
		// still pending.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
