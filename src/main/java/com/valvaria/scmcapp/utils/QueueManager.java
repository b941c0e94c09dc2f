/*
 * Replays queued POST requests stored for one user. startPost reads the "queue" preference as a
 * JSON array of QueueBean groups and posts each QueueVo whose state is 0 through the shared
 * HttpClientInstance, marking it 1 on success. The whole list, with updated states, is then
 * written back to the same preference, so later calls skip entries already at 1.
 */
package com.valvaria.scmcapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valvaria.scmcapp.utils.bean.QueueBean;
import com.valvaria.scmcapp.utils.vo.QueueVo;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口队列管理，用于将post接口队列化
 */
public class QueueManager {

	private Context mContext;
	private String mUserId;
	
	private SharedPreferences sp;
	
	private List<QueueBean> queueList;
	
	public QueueManager(Context context,String userId) {
		mContext=context;
		mUserId=userId;
		// The preference file is named after the user id, so each user keeps a separate queue.
		sp=mContext.getSharedPreferences(mUserId,Context.MODE_PRIVATE);
		
	}
	
	/**
	 * 开始队列请求
	 */
	public void startPost(){
		HttpClientInstance instance=HttpClientInstance.getInstance();
		
		String queueStr=sp.getString("queue", "");
		queueList=JSON.parseArray(queueStr,QueueBean.class);
		for(QueueBean bean:queueList){
			bean.getType();
			List<QueueVo> voList=bean.getList();
			for(QueueVo vo:voList){
				if(vo.getState()==0){
					String url=vo.getUrl();
					String dataStr=vo.getParam();
					//转换数据格式
					try {
						JSONObject object=new JSONObject(dataStr);
						// The array has one slot per key, and i advances in the loop header;
						// {"a":"1","b":"2"} fills param[0] with a and param[1] with b.
						NameValuePair[] param=new NameValuePair[object.length()];
						int i=0;
						for(Iterator<?> it=object.keys();it.hasNext();i++){
							  String key=it.next().toString();
						      String values=object.getString(key);
						      NameValuePair pair=new NameValuePair(key, values);
						      param[i]=pair;
						}
						String result= instance.getHttpPostResult(url, param);
						if(isSuccess(result)){
							vo.setState(1);
						}else{
							vo.setState(0);
						}
					} catch (JSONException e) {
						// On a malformed param string the entry keeps state 0 and the loop goes on
						// to the next entry.
						e.printStackTrace();
						}
				}
			}
		}
		sp.edit().putString("queue", JSON.toJSONString(queueList)).commit();
	}

	/**
	 * 判断网络请求是否成功
	 */
	private boolean isSuccess(String result) {
		// A success is any non-empty response without the substring "exception"; "" and
		// "java.io.IOException" both count as failures, because the check is case-sensitive and
		// "IOException" contains "exception".
		return !TextUtils.isEmpty(result) && !result.contains("exception");
	}
}
