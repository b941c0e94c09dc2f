/*
 * Queues requests made while offline. The queue lives in a SharedPreferences file named after the
 * user id, so each user has their own queue. It is stored under "queue" as a JSON array of
 * QueueBean groups keyed by url. addToPreference reads and parses the whole array, finds or
 * creates the group for the url, appends a new entry and writes the whole array back before
 * calling the callback.
 */
package com.valvaria.scmcapp.utils.storageutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valvaria.scmcapp.entity.ResultCallBack;
import com.valvaria.scmcapp.utils.bean.QueueBean;
import com.valvaria.scmcapp.utils.vo.QueueVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线时的请求排队：用户的"queue"中为QueueBean列表，type为请求的url
 */
public class QueueStoreUtil implements IStorage {

	private SharedPreferences sp;
	private ResultCallBack cb;

	public QueueStoreUtil(Context context, String userId, ResultCallBack cb) {
		this.cb = cb;
		sp = context.getSharedPreferences(userId, Context.MODE_PRIVATE);
	}

	/**
	 * 将请求(url,参数json)加入队列
	 */
	@Override
	public void addToPreference(String key, String value) {
		// A missing key yields the empty string, which starts an empty list instead of parsing.
		String queueStr = sp.getString("queue", "");
		List<QueueBean> queueList = TextUtils.isEmpty(queueStr) ? new ArrayList<QueueBean>()
				: JSON.parseArray(queueStr, QueueBean.class);
		QueueBean bean = null;
		// There is no break, so if two groups share the url, the last one matched receives the new
		// entry.
		for (QueueBean b : queueList) {
			if (key.equals(b.getType())) {
				bean = b;
			}
		}
		if (bean == null) {
			bean = new QueueBean();
			bean.setType(key);
			bean.setList(new ArrayList<QueueVo>());
			queueList.add(bean);
		}
		QueueVo vo = new QueueVo();
		vo.setUrl(key);
		vo.setParam(value);
		vo.setState(0);
		bean.getList().add(vo);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("queue", JSON.toJSONString(queueList));
		// commit writes synchronously, so the stored queue is already on disk when the callback
		// below runs on the caller's thread.
		editor.commit();
		cb.onReturnResult(true);
	}

	@Override
	public void setToPreference(String key, String value) {
	}

	@Override
	public String getFromPreference(String key, String value) {
		return "";
	}

	@Override
	public void removeFromPreference(String key, String value) {
	}
}
