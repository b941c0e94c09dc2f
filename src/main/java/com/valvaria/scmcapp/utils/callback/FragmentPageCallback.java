/*
 * Adapts PageCallback to a Fragment, which makes paged or list results usable from fragments. The
 * fragment's Activity becomes the parent's context, while the loading indicator goes through the
 * fragment when it is a BaseFragment. A RecyclerViewBaseFragment, or a disabled flag, suppresses
 * showing. Hiding still happens for any BaseFragment.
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
public abstract class FragmentPageCallback<T> extends PageCallback<T> {

	/**Fragment*/
	private Fragment fragment;

	/**
	 * 构造器
	 * @param fragment Fragment
	 */
	public FragmentPageCallback(Fragment fragment, Class<T> targetClass) {
		// getActivity() is captured at construction; before attachment it is null, and the parent
		// then holds a null context for its error toast.
		super(fragment.getActivity(), targetClass);
		this.fragment = fragment;
	}

	/**
	 * 构造器
	 * @param fragment Fragment
	 * @param isShowLoading 是否显示加载XX
	 */
	public FragmentPageCallback(Fragment fragment, Class<T> targetClass, boolean isShowLoading) {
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
		// Runs without checking isShowLoading, so dismissLoading is called after every request on
		// a BaseFragment, shown or not.
		if (fragment instanceof BaseFragment) {
			BaseFragment baseFragment = (BaseFragment) fragment;
			baseFragment.dismissLoading();
		}
	}
	
}
