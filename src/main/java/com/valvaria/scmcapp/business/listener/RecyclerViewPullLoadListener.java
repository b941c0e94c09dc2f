/*
 * Fires a load-more callback when a vertical RecyclerView stops scrolling at its bottom; the
 * callback can be given in the constructor or replaced later through the setter.
 */
package com.valvaria.scmcapp.business.listener;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * recyclerView滑动监听
 */
public class RecyclerViewPullLoadListener extends RecyclerView.OnScrollListener {
    private OnPullLoadListener mOnPullLoadListener;
    private RecyclerView.Adapter adapter;
    private LinearLayoutManager mLayoutManager;

    public RecyclerViewPullLoadListener(LinearLayoutManager layoutManager, RecyclerView.Adapter adapter, OnPullLoadListener onPullLoadListener) {
        this.mLayoutManager = layoutManager;
        this.adapter = adapter;
        this.mOnPullLoadListener = onPullLoadListener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // All four must hold: no further downward scroll, the scroll has settled, the list can
        // still scroll upward, and the first item is not fully visible, so a list short enough to
        // fit on screen never triggers loading.
        if (!ViewCompat.canScrollVertically(recyclerView, 1) && newState == RecyclerView.SCROLL_STATE_IDLE && ViewCompat.canScrollVertically(recyclerView, -1) && mLayoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
            if (mOnPullLoadListener != null) {
                mOnPullLoadListener.onPullLoad();
            }
        }
    }

    //设置监听器
    public void setOnPullLoadListener(OnPullLoadListener listener) {
        this.mOnPullLoadListener = listener;
    }

    //加载更多回调接口
    public interface OnPullLoadListener {
        //滑到底部加载回调
        void onPullLoad();
    }

}
