/*
 * Connects a RecyclerView, its SwipeRefreshLayout and an empty-state view to one adapter, for both
 * list base classes. A swipe runs the refresh callback, and the pull-load listener runs nextPage.
 * Results come back through show, which stops the spinner, replaces or appends items and toggles
 * the empty view.
 */
package com.valvaria.scmcapp.base;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvaria.scmcapp.adapter.RecycleViewBaseAdapter;
import com.valvaria.scmcapp.business.listener.RecyclerViewPullLoadListener;

import java.util.List;

/**
 * 列表界面和列表片段共用的列表：下拉刷新，上拉加载下一页，无数据时显示emptyView
 */
class RecyclerViewList<E> {

    private final RecyclerView recyclerView;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final View emptyView;
    private final RecycleViewBaseAdapter adapter;

    RecyclerViewList(Context context, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout, View emptyView,
                     RecycleViewBaseAdapter adapter, boolean paging, final Runnable nextPage, final Runnable refresh) {
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.emptyView = emptyView;
        this.adapter = adapter;
        // With no RecyclerView or no adapter, the list is left unconfigured and pull-loading is
        // never set up.
        if (recyclerView != null && adapter != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // Added only when paging is true; otherwise the list loads a single page.
            if (paging) {
                recyclerView.addOnScrollListener(new RecyclerViewPullLoadListener(layoutManager, adapter, new RecyclerViewPullLoadListener.OnPullLoadListener() {
                    @Override
                    public void onPullLoad() {
                        nextPage.run();
                    }
                }));
            }
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh.run();
                }
            });
        }
    }

    /** 第一页替换列表，之后的页追加到列表后面 */
    void show(List<E> list, boolean firstPage) {
        if (swipeRefreshLayout != null) {
            // Cleared before the adapter check so the spinner stops even when no adapter is set.
            swipeRefreshLayout.setRefreshing(false);
        }
        if (adapter == null) {
            return;
        }
        if (firstPage) {
            adapter.update(list);
        } else {
            adapter.add(list);
        }
        showEmptyView();
    }

    void clear() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    void addFirst(E entity) {
        adapter.addFirst(entity);
        // Jumps to the top so the inserted item is in view.
        recyclerView.scrollToPosition(0);
        showEmptyView();
    }

    private void showEmptyView() {
        if (emptyView != null) {
            // Visible only while the adapter holds zero items, for example when the first page
            // comes back empty.
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
