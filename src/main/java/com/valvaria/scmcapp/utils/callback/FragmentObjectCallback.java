/*
 * Adapts ObjectCallback to a Fragment: the parent receives the fragment's Activity as its context.
 * The loading indicator is shown and hidden through the fragment itself when it is a BaseFragment.
 * Showing is skipped for a RecyclerViewBaseFragment and when loading is turned off. Dismissal runs
 * for every BaseFragment regardless of the flag.
 */
package com.valvaria.scmcapp.utils.callback;

import android.support.v4.app.Fragment;

import com.valvaria.scmcapp.base.BaseFragment;
import com.valvaria.scmcapp.base.RecyclerViewBaseFragment;

import okhttp3.Request;

/*
 * Fragment专用回调
 * 用于发送请求后，将结果封装到实体。请求过程中显示加载XX。
 */
public abstract class FragmentObjectCallback<T> extends ObjectCallback<T> {

	/**Fragment*/
	private Fragment fragment;

	/**
	 * 构造器
	 * @param fragment Fragment
	 */
	public FragmentObjectCallback(Fragment fragment, Class<T> targetClass) {
		// getActivity() is read once here, so a callback built before the fragment is attached
		// hands a null context to the parent, which later toasts use.
		super(fragment.getActivity(), targetClass);
		this.fragment = fragment;
	}

	/**
	 * 构造器
	 * @param fragment Fragment
	 * @param isShowLoading 是否显示加载XX
	 */
	public FragmentObjectCallback(Fragment fragment, Class<T> targetClass, boolean isShowLoading) {
		super(fragment.getActivity(), targetClass, isShowLoading);
		this.fragment = fragment;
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
		if (isShowLoading && (fragment instanceof BaseFragment) && !(fragment instanceof RecyclerViewBaseFragment)) {
			BaseFragment baseFragment = (BaseFragment) fragment;
			baseFragment.showLoading();
		}
	}

	/**
	 * 请求结束后执行，隐藏加载XX
	 * @param id 请求ID
	 */
	@Override
	public void onAfter(int id) {
		// No isShowLoading check, so dismissLoading is called even when onBefore never showed
		// anything.
		if (fragment instanceof BaseFragment) {
			BaseFragment baseFragment = (BaseFragment) fragment;
			baseFragment.dismissLoading();
		}
	}
	
}
