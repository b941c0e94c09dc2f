/*
 * Base for activities that show one paged list. After super.onCreate injects the views, it asks
 * the subclass for an adapter and hands everything to a RecyclerViewList, whose callbacks move
 * pageNum and call onLoadData. Subclasses fetch a page in onLoadData and pass the result to
 * notifyAdapterDataSetChanged.
 */
package com.valvaria.scmcapp.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.adapter.RecycleViewBaseAdapter;
import com.norvino.ioc.core.annotation.InjectView;

import java.util.List;

/**
 * 列表界面基类
 */
public abstract class RecyclerViewBaseActivity<E> extends BaseActivity {

    @InjectView(R.id.recyclerView)
    protected RecyclerView recyclerView;
    @InjectView(R.id.swipeRefreshLayout)
    protected SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(R.id.emptyView)
    protected View emptyView;

    protected RecycleViewBaseAdapter adapter;
    /** 当前页，从1开始 */
    protected int pageNum = 1;

    private RecyclerViewList<E> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = createRecycleViewAdapter();
        list = new RecyclerViewList<>(this, recyclerView, swipeRefreshLayout, emptyView, adapter, isSupportPaging(), new Runnable() {
            @Override
            public void run() {
                // Pull-load: the page is advanced before loading, so the request asks for the next
                // one.
                pageNum++;
                onLoadData();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Refresh: back to page 1 with an empty list, then load.
                resetData();
                onLoadData();
            }
        });
    }

    protected abstract RecycleViewBaseAdapter createRecycleViewAdapter();

    /** 加载当前页的数据 */
    protected abstract void onLoadData();

    /** 是否上拉加载下一页 */
    protected boolean isSupportPaging() {
        return true;
    }

    protected void notifyAdapterDataSetChanged(List<E> datas) {
        // Replaces the items when pageNum is 1 and appends otherwise; after two pull-loads pageNum
        // is 3, so results are appended. Valid only once onCreate has built list.
        list.show(datas, pageNum <= 1);
    }

    /** 回到第一页并清空列表 */
    protected void resetData() {
        pageNum = 1;
        list.clear();
    }

    protected void addFirstEntityToAdapter(E entity) {
        list.addFirst(entity);
    }
}
