package com.norvino.ioc;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Each overload sets up injection for a different host: an inflated layout, an Activity, a View,
 * or an owner object with its root view.
 */
public interface Inject {

	/**
	 * LayoutInflater布局转为View，并初始化注入
	 * @param owner 注入的类实例
	 * @param inflater 布局渲染者
	 * @param container ViewGroup
	 * @return 布局View
	 */
	public View injectView(Object owner, LayoutInflater inflater, ViewGroup container);

	/**
	 * 给Activity进行注入初始化
	 * @param activity Activity
	 */
	public void injectView(Activity activity);

	/**
	 * 给View进行注入初始化
	 * @param view View
	 */
	public void injectView(View view);
	
	/**
	 * 给注入的类实例中的变量进入赋值
	 * @param handler 注入的类实例
	 * @param view View视图
	 */
	public void injectView(Object handler, View view);
	
}
