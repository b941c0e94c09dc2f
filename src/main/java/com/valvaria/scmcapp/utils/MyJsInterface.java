/*
 * Bridge methods that JavaScript in a WebView calls to reach native code. doRequest turns a JSON
 * request into a POST through HttpClientInstance. When the request data carries a _storage option,
 * responses are cached in SharedPreferences while online; offline, cached responses are served and
 * queue-mode requests are saved for later. Other methods read cached attachment lists, open the
 * PDF screen and post handler messages that the owning screen acts on. The handler also gets
 * message 3 whenever a response carries exceptionCode 80.
 */
package com.valvaria.scmcapp.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.valvaria.scmcapp.activitys.PDFShowActivity;
import com.valvaria.scmcapp.entity.ResultCallBack;
import com.valvaria.scmcapp.utils.storageutils.CacheStoreUtil;
import com.valvaria.scmcapp.utils.storageutils.QueueStoreUtil;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加对于想在线缓存的文件的读写
 */
public class MyJsInterface {
	/**
	 * Request state lives in fields, so each doRequest call overwrites whatever the previous call
	 * left.
	 */
	private JSONObject jsonObject;
	private String url;
	private NameValuePair[] pairs = null;
	private String mod, type;
	private SharedPreferences sp;
	private List<NameValuePair> paramList;
	private Context mContext;
	private String result;
	private Handler mHandler;
	private String mUserId;
	private JSONObject data;
	/**
	 * Both keys are loaded from PropertiesUtil in the constructor: key_searchAttach is compared
	 * with request urls, and key_download with the full cache key.
	 */
	private String key_download;
	private String key_searchAttach;
	String storageStr;

	public MyJsInterface(Context context, Handler handler, String userId) {
		mContext = context;
		mHandler = handler;
		mUserId = userId;
		key_download = PropertiesUtil.getPropertiesURL(mContext, "key_download");
		key_searchAttach = PropertiesUtil.getPropertiesURL(mContext, "key_search_attach");
	}

	/**
	 * Passed to the storage helpers; the success value it receives is ignored.
	 */
	ResultCallBack cb = new ResultCallBack() {

		@Override
		public void onReturnResult(boolean success) {// 表示文件是否存储成功
		}

	};

	@JavascriptInterface
	public String doRequest(String param) {
		Log.e("doRequest", "param:" + param);
		// 设定一个参数变量的json格式参数，代表Json对象
		try {
			// Expected shape: {"url":..., "type":..., "data":{...}}. A missing url or type throws
			// JSONException, and the call then returns an empty result.
			jsonObject = new JSONObject(param);
			// 将url取出
			url = jsonObject.getString("url");
			type = jsonObject.getString("type");
			// 将data取出，并获取长度，想对应的key和value都放到数组中，进行post请求
			if (!jsonObject.isNull("data")) {
				data = jsonObject.getJSONObject("data");
				// 获取keys
				Iterator it = data.keys();
				int i = 0;
				Log.e("doRequest", "data:" + data.toString());
				// 如果不是_storage请求，就正常执行
				if (!data.toString().contains("_storage")) {
					// Every data key becomes one form field, with its value read as a string.
					pairs = new NameValuePair[data.length()];
					while (it.hasNext()) {
						String key = it.next().toString();
						pairs[i] = new NameValuePair(key, data.getString(key));
						i++;
					}
					// 离线状态没有判断
					result = getHttpResult(url, pairs);
					Log.e("doRequest", "with out _storage:" + result);
				}
				// 含有_storage参数
				else {
					// 处理_storage请求的思路：
					// 先分离出正常post的参数数组
					pairs = new NameValuePair[data.length() - 1];
					// 接着再处理_storage
					JSONObject paramObj = new JSONObject();
					// The array is one slot smaller than data because _storage is left out of both
					// the form fields and paramObj.
					while (it.hasNext()) {
						String key = it.next().toString();
						if (!key.equals("_storage")) {
							pairs[i] = new NameValuePair(key, data.getString(key));
							paramObj.put(key, data.getString(key));
							i++;
							Log.e("not sotrage", "111111111");
						}// 找到_storage的key对应的值
						else {
							// The _storage value is itself a JSON object such as {"opt":"cache"},
							// read here as its text.
							storageStr = data.getString("_storage");
							Log.e("sotrage", "222222222");
						}
					}

					// 进行数值存取实现：
					// 数据的存储格式：主key为url+parame.toString，相当于上次请求参数+url，
					// 后面value为上次请求返回的结果值
					// 将parameObj转成字符串
					String params = paramObj.toString();
					// 获取Key
					String key = url + params;
					// Example: url list.action with data {"page":"1","_storage":{"opt":"cache"}}
					// gives pairs [page=1] and cache key list.action{"page":"1"}.
					Log.e("doRequest", "_storage  key:" + key);
					// 取出storageStr的值并分离出opt的value，如"queue"、"cache"
					mod = new JSONObject(storageStr).getString("opt");
					// 如果连接网络的话，模式分为cache queue
					if (isNetworkAvailable()) {
						// Online, cache mode fetches fresh data and stores it, while queue mode
						// just sends the request.
						if (mod.equalsIgnoreCase("cache")) {

							result = getHttpResult(url, pairs);
							// Attachment-search responses are not cached by this path.
							if(!url.equals(key_searchAttach)){
								String downloadStr = result;
								// This compares the whole cache key (url plus params), so
								// key_download has to hold that combined string.
								if(key.equals(key_download)){
									//当下载的时候，将附件缓存中的attachUrlShow放到数据中
									//查询附件是否有对应的缓存，有就添加结果，没有却不添加结果
									downloadStr = makeDownloadCacheResult(result);
								}
								Log.e("doRequest", "_storage  online cache:" + result);
								// Stores the download list with rewritten attachment urls when the
								// key matched, otherwise the raw result, under the url+params key.
								CacheStoreUtil cacheStoreUtil = new CacheStoreUtil(mContext, mUserId, cb);
								cacheStoreUtil.addToPreference(key, downloadStr);
							}
						} else if (mod.equalsIgnoreCase("queue")) {
							result = getHttpResult(url, pairs);
						}
					}// 离线模式下只能查看文件状态和存储文件状态，
					else {
						// Offline, cache mode asks CacheStoreUtil for the entry stored with this
						// url and params instead of calling the server.
						if (mod.equalsIgnoreCase("cache")) {
							Log.e("test", "url:" + url + "\nparame:" + params);
							if(!url.equals(key_searchAttach)){
								
							}
							CacheStoreUtil cacheStoreUtil = new CacheStoreUtil(
									mContext, mUserId, cb);
							result = cacheStoreUtil.getFromPreference(url, params);
							Log.e("doRequest", "_storage  offline cache:" + result);
						} else if (mod.equalsIgnoreCase("queue")) {
							QueueStoreUtil queueStoreUtil = new QueueStoreUtil(
									mContext, mUserId, cb);
							// The request is only saved for later sending, and the page gets an
							// empty result.
							queueStoreUtil.addToPreference(url, params);
							Log.e("doRequest", "_storage  offline cache:" + result);
							result = "";
						}
					}
				}
			} else {
				// Without data, the request is sent as a POST with no body.
				result = getHttpResult(url, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = "";
		}

		return result;
	}

	//将HTTPCLIENT进行简单的二次封装，发现异常就进行处理
	private String getHttpResult(String url, NameValuePair[] pairs) {
		// All requests go through the shared singleton, so this call waits for any request already
		// running.
		HttpClientInstance client = HttpClientInstance.getInstance();
		String result = client.getHttpPostResult(url, pairs);
		// The text check skips parsing for bodies that cannot carry the code; a body that mentions
		// it but is not a JSON object is logged and returned unchanged.
		if(result.contains("exceptionCode")){
			try {
				JSONObject jsonObject = new JSONObject(result);
				if(!jsonObject.isNull("exceptionCode") && jsonObject.getString("exceptionCode").equals("80")){
					//取得80异常代码时，通知退出登录
					mHandler.sendEmptyMessage(3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return result;
	}

	@JavascriptInterface
	public void downloadFiles(String result) {
		Log.e("download web js", "result:" + result);
		// Hands the raw string to the handler as message 1; what the handler does with it is up to
		// the owning screen.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

	
	//实现searchAttach的读取功能
	@JavascriptInterface
	public String searchAttach(String sdId) {
		// Builds the key the same way as doRequest's cache keys: key_searchAttach followed by
		// {"tblStudyDataId":"<id>"}. The method returns an empty string when no entry exists.
		JSONObject paramKey = new JSONObject();
		try {
			paramKey.put("tblStudyDataId", sdId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		sp = mContext.getSharedPreferences(mUserId, Context.MODE_PRIVATE);
		return sp.getString(key_searchAttach+paramKey.toString(), "");
	}

	// 通知退出登录
	@JavascriptInterface
	public void logout() {
		mHandler.sendEmptyMessage(3);
	}

	// 提示程序上传文件
	@JavascriptInterface
	public void showUploadDialog() {
		mHandler.sendEmptyMessage(5);
	}

	@JavascriptInterface
	public boolean isOffLine() {
		return !isNetworkAvailable();
	}

	// check current network,or current network status
	private boolean isNetworkAvailable() {
		// If there is no active network, the method reports offline.
		boolean isOnLine = false;
		ConnectivityManager connManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			isOnLine = connManager.getActiveNetworkInfo().isAvailable();
		}
		return isOnLine;
	}

	// 在download 请求中对于下载url进行查询替换
	// 用tblStudyDataId作为两者沟通的桥梁
	private String makeDownloadCacheResult(String str) {
		// Returns an empty string when the body has no rows array or is not valid JSON.
		String result = "";
		JSONObject paramKey = new JSONObject();
		sp = mContext.getSharedPreferences(mUserId, Context.MODE_PRIVATE);
		try {
			JSONObject jsonObject = new JSONObject(str);
			if (!jsonObject.isNull("rows")) {
				JSONArray array = jsonObject.getJSONArray("rows");
				// Example: a row with tblStudyDataId 7 whose cached attachment list is
				// [{"attachUrlShow":"u"}] gets attachUrl set to u; a row with no cached list keeps
				// its original attachUrl.
				for (int i = 0; i < array.length(); i++) {
					JSONObject tempJson = array.getJSONObject(i);
					String id = tempJson.getString("tblStudyDataId");
					paramKey.put("tblStudyDataId", id);
					CacheStoreUtil cacheStoreUtil = new CacheStoreUtil(
							mContext, mUserId, cb);
					String zipStr = cacheStoreUtil.getFromPreference(
							key_searchAttach,paramKey.toString());
					if (!TextUtils.isEmpty(zipStr)) {
						JSONArray attachJson = new JSONArray(zipStr);
						// Only the first attachment of the cached list is used.
						String urlShow = attachJson.getJSONObject(0).getString(
								"attachUrlShow");
						tempJson.put("attachUrl", urlShow);
					}
				}
				result = jsonObject.toString();
				Log.e("makeDownloadCacheResult",
						"makeDownloadCacheResult:" + result);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@JavascriptInterface
	public void openActivity(String id,String param) {
		// Both known ids open PDFShowActivity with the study id and the id itself; download-study
		// also passes the user id.
		Intent intent = new Intent();
		if(id.equalsIgnoreCase("obligatory-study")){
			try {
				JSONObject obj = new JSONObject(param);
				String studyId = obj.getString("studyId");
				intent.setClass(mContext, PDFShowActivity.class);
				intent.putExtra("studyId", studyId);
				intent.putExtra("id", id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(id.equalsIgnoreCase("download-study")){
			try {
				JSONObject obj = new JSONObject(param);
				String studyId = obj.getString("studyId");
				intent.setClass(mContext, PDFShowActivity.class);
				intent.putExtra("studyId", studyId);
				intent.putExtra("id", id);
				intent.putExtra("userId", mUserId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mContext.startActivity(intent);
	}
}
