/*
 * Base OkHttp callback that reads the response body as JSON and uses fastjson to turn it into
 * targetClass. When the body carries an error code, it becomes a thrown BaseException instead.
 * Around the request it shows and hides the hosting BaseActivity's loading indicator. onError
 * shows a toast only for BaseException.
 */
package com.valvaria.scmcapp.utils.callback;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valvaria.scmcapp.base.BaseActivity;
import com.valvaria.scmcapp.base.RecyclerViewBaseActivity;
import com.valvaria.scmcapp.entity.ExceptionEntity;
import com.valvaria.scmcapp.okhttp.callback.Callback;
import com.valvaria.scmcapp.utils.exception.BaseException;
import com.norvino.ioc.utils.other.LogUtils;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/*
 * 展示加载XX，自动获取结果Json转对象
 */
public abstract class ObjectCallback<T> extends Callback<T> {

	/**上下文*/
	private Context context;
	/**目标类*/
	private Class<T> targetClass;
	
	/**是否显示旋XX*/
	protected boolean isShowLoading = true;
	
	/**
	 * 构造器
	 * @param context 上下文
	 */
	public ObjectCallback(Context context, Class<T> targetClass) {
		this.context = context;
		this.targetClass = targetClass;
	}
	
	/**
	 * 构造器
	 * @param context 上下文
	 * @param isShowLoading 是否显示加载旋XX
	 */
	public ObjectCallback(Context context, Class<T> targetClass, boolean isShowLoading) {
		this.context = context;
		this.targetClass = targetClass;
		this.isShowLoading = isShowLoading;
	}
	
	//-------------------------------------------
	//	重写方法
	//-------------------------------------------
	/**
	 * 请求之前执行，显示加载旋XX
	 * @param request 请求  
	 * @param id 请求ID
	 */
	@Override
	public void onBefore(Request request, int id) {
		// A RecyclerViewBaseActivity is excluded from showing, yet onAfter still dismisses for it,
		// as for every BaseActivity.
		if (isShowLoading && (context instanceof BaseActivity) && !(context instanceof RecyclerViewBaseActivity)) {
			BaseActivity baseActivity = (BaseActivity) context;
			baseActivity.showLoading();
		}
	}
	
	/**
	 * 请求结束后执行，隐藏加载XX
	 * @param id 请求ID
	 */
	@Override
	public void onAfter(int id) {
		if (context instanceof BaseActivity) {
			BaseActivity baseActivity = (BaseActivity) context;
			baseActivity.dismissLoading();
		}
	}

	/**
	 * 将请求结果转换为所需的实体
	 * @param response 请求结果
	 * @param id 请求ID
	 */
	@Override
	public T parseNetworkResponse(Response response, int id) throws Exception {
		// body().string() consumes the OkHttp body, so this one string is the only copy used for
		// both logging and parsing.
		String json = response.body().string();
		LogUtils.e("lark", json);

		// Errors are detected by a plain substring test, so any body containing the text
		// exceptionCode, even inside an ordinary field value, is parsed as an ExceptionEntity and
		// thrown.
		if (json.contains("exceptionCode")) {//如果报错了，则抛出异常
			ExceptionEntity exceptionEntity = JSON.parseObject(json, ExceptionEntity.class);
			throw new BaseException(exceptionEntity.getExceptionCode(), exceptionEntity.getException());
			
		} else {//转换所需实体
			return JSON.parseObject(json, targetClass);
		}
	}
	
	/**
	 * 处理异常错误
	 * @param call
	 * @param e 异常
	 * @param id 请求ID
	 */
	@Override  
	public void onError(Call call, Exception e, int id) {  
		// Other exceptions, such as network failures, get neither a log line nor a toast here.
		if (e instanceof BaseException) {
			Log.e("rowan - onError >>> ", e.getMessage());
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

}
