/*
 * Keeps a per-user key/value cache in one SharedPreferences string, "cache", holding
 * {"cacheList":[...]} JSON that is parsed into CacheBean and CacheVo. addToPreference replaces the
 * value of a matching key or appends a new entry. store then commits the text and reports through
 * the ResultCallBack given to the constructor. getFromPreference looks entries up by the
 * concatenation of its two arguments.
 */
package com.valvaria.scmcapp.utils.storageutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valvaria.scmcapp.entity.ResultCallBack;
import com.valvaria.scmcapp.utils.bean.CacheBean;
import com.valvaria.scmcapp.utils.vo.CacheVo;

import java.util.List;

/**
 * 通用数据存取
 */
public class CacheStoreUtil implements IStorage {

	private Context mContext;
	private SharedPreferences sp;
	private String mUserId;
	private ResultCallBack cb;
	
	private String resultStr;
	
	public CacheStoreUtil(Context context,String userId,ResultCallBack cb) {
		mContext=context;
		mUserId=userId;
		this.cb=cb;
		sp=mContext.getSharedPreferences(mUserId, Context.MODE_PRIVATE);
	}
	
	/**
	 * 要缓存的url或需要存入数据库的数据
	 */
	@Override
	public void addToPreference(String key, String value) {
		String resultStr=sp.getString("cache", "");
		Log.e("wwwww", "key:"+key+"\nvalue:"+value);
		// Empty text means nothing is cached yet; otherwise the whole list is parsed, changed and
		// written back.
		if(!TextUtils.isEmpty(resultStr)){
			//已有数据的情况下
			CacheBean bean=JSON.parseObject(resultStr, CacheBean.class);
			boolean isExist=false;
			for(CacheVo cacheVo:bean.getCacheList()){
				if(cacheVo.getKey().equals(key)){
					//存在
					isExist=true;
				}
			}
			// The second pass updates every entry with the key, so duplicate keys all get the new
			// value.
			if(isExist){
				//存在
				int i=0;
				for(CacheVo cacheVo:bean.getCacheList()){
					if(cacheVo.getKey().equals(key)){
						//存在,替换
						cacheVo.setValue(value);
						bean.getCacheList().set(i, cacheVo);
					}
					i++;
				}
			}else{
				//不存在
				CacheVo cacheVo=new CacheVo();
				cacheVo.setKey(key);
				cacheVo.setValue(value);
				bean.getCacheList().add(cacheVo);
			}
			
			//存储
			store(JSON.toJSONString(bean));
		}else{
			//首次存储，直接存
			CacheVo cacheVo=new CacheVo();
			cacheVo.setKey(key);
			cacheVo.setValue(value);
			JSONObject object=new JSONObject();
			JSONArray array=new JSONArray();
			array.add(cacheVo);
			object.put("cacheList", array);
			//存储
			store(object.toJSONString());
		}
		
	}

	@Override
	public void setToPreference(String key, String value) {
		
	}

	@Override
	public String getFromPreference(String key, String value) {
		String result="";
		String resultStr=sp.getString("cache", "");
		if(TextUtils.isEmpty(resultStr)){
			//尚未缓存过任何数据
			return result;
		}
		CacheBean bean=JSON.parseObject(resultStr, CacheBean.class);
		List<CacheVo> voList=bean.getCacheList();
		for(CacheVo vo:voList){
			// Keys are matched on key+value: key "list" and value "1" find the entry "list1". No
			// match returns "", and the last of several matches wins.
			if(vo.getKey().equals(key+value)){
				result=vo.getValue();
			}
		}
		Log.e("getFromPreference", "result:"+result);
		return result;
	}

	@Override
	public void removeFromPreference(String key, String value) {
		
	}

	/**
	 * 存储
	 */
	private void store(String str) {
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("cache", str);
		editor.commit();
		editor.clear();
		// The callback runs only after commit, and always with true.
		cb.onReturnResult(true);
	}

}
