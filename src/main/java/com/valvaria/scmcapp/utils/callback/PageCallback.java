/*
 * Like ObjectCallback, but the result is always a PageEntity. A body carrying an error code is
 * thrown as BaseException. A bare JSON array becomes the entity's results list. Any other body is
 * read as a paged object whose rows text is parsed into a list of clazz. The loading indicator and
 * the error toast follow the same rules, keyed on the context being a BaseActivity.
 */
package com.valvaria.scmcapp.utils.callback;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.valvaria.scmcapp.base.BaseActivity;
import com.valvaria.scmcapp.base.RecyclerViewBaseActivity;
import com.valvaria.scmcapp.entity.ExceptionEntity;
import com.valvaria.scmcapp.entity.PageEntity;
import com.valvaria.scmcapp.okhttp.callback.Callback;
import com.valvaria.scmcapp.utils.exception.BaseException;
import com.norvino.ioc.utils.other.LogUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/*
 * 展示加载XX，自动获取结果Json转对象集合
 */
public abstract class PageCallback<C> extends Callback<PageEntity> {

	/**上下文*/
	private Context context;
	/**目标类*/
	private Class<C> clazz;

	/**是否显示旋XX*/
	protected boolean isShowLoading = true;
	
	/**
	 * 构造器
	 * @param context 上下文
	 */
	public PageCallback(Context context, Class<C> clazz) {
		this.context = context;
		this.clazz = clazz;
	}

	/**
	 * 构造器
	 * @param context 上下文
	 * @param isShowLoading 是否显示加载旋XX
	 */
	public PageCallback(Context context, Class<C> clazz, boolean isShowLoading) {
		this.context = context;
		this.clazz = clazz;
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
	 * @return PageEntity分页实体对象
	 */
	@Override
	public PageEntity parseNetworkResponse(Response response, int id) throws Exception {
		String json = response.body().string();
		LogUtils.e("lark", json);
		
		// Created up front so the array branch has an entity to fill; the paged branch replaces it
		// entirely.
		PageEntity<C> pageEntity = new PageEntity<C>();

		if (json.contains("exceptionCode")) {//如果报错了，则抛出异常
			ExceptionEntity exceptionEntity = JSON.parseObject(json, ExceptionEntity.class);
			throw new BaseException(exceptionEntity.getExceptionCode(), exceptionEntity.getException());
			
		} else if (json.startsWith("[")) {//集合
			List<C> list = JSON.parseArray(json, clazz);
			pageEntity.setResults(list);

		} else {//分页
			// getClass() gives the raw PageEntity class, so fastjson fills it without knowing C.
			// The typed list is produced separately on the next line, which requires getRows() to
			// hold JSON array text.
			pageEntity = JSON.parseObject(json, pageEntity.getClass());
			List<C> list = JSON.parseArray(pageEntity.getRows(), clazz);
			pageEntity.setResults(list);
		}

		// In the array branch only results is set; every other PageEntity field keeps the value
		// from new PageEntity.
		return pageEntity;
	}
	
	/**
	 * 处理异常错误
	 * @param call
	 * @param e 异常
	 * @param id 请求ID
	 */
	@Override  
	public void onError(Call call, Exception e, int id) {  
		// Non-BaseException failures are dropped silently here, with no log and no toast.
		if (e instanceof BaseException) {
			Log.e("rowan - onError >>> ", e.getMessage());
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
}
