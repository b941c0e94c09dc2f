/*
 * Shows notices in a paged, pull-to-refresh list. Each page is posted to
 * ServerActions.MEETING_NOTIFY with the saved user id, the page size and the current page. The
 * base class adjusts pageNum before calling onLoadData on refresh and on pull-load, and the first
 * load starts from onCreate.
 */
package com.valvaria.scmcapp.activities.personal.meeting;

import android.os.Bundle;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.adapter.MeetingNoticeAdapter;
import com.valvaria.scmcapp.adapter.RecycleViewBaseAdapter;
import com.valvaria.scmcapp.base.RecyclerViewBaseActivity;
import com.valvaria.scmcapp.entity.NoticeEntity;
import com.valvaria.scmcapp.entity.PageEntity;
import com.valvaria.scmcapp.utils.Constance;
import com.valvaria.scmcapp.utils.ServerActions;
import com.valvaria.scmcapp.utils.callback.PageCallback;
import com.norvino.ioc.core.annotation.ContentView;
import com.norvino.ioc.utils.other.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 通知公告列表
 */
@ContentView(R.layout.activity_meeting)
public class MeetingActivity extends RecyclerViewBaseActivity<NoticeEntity> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, which injects the title view this writes to.
        super.setTitleContent("通知公告");
        postNoticeList();
    }

    @Override
    protected RecycleViewBaseAdapter createRecycleViewAdapter() {
        return new MeetingNoticeAdapter(this);
    }

    @Override
    protected void onLoadData() {
        postNoticeList();
    }

    private void postNoticeList() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", PreferencesUtils.getString(this, "userId"));
        params.put("pageSize", String.valueOf(Constance.PAGE_SIZE));
        params.put("currentPage", pageNum + "");
        mHttpManager.postAsync(ServerActions.MEETING_NOTIFY, params, new PageCallback<NoticeEntity>(this, NoticeEntity.class) {
            @Override
            public void onResponse(PageEntity response, int id) {
                // Page 1 replaces the list and later pages are appended, depending on pageNum.
                notifyAdapterDataSetChanged(response.getResults());
            }
        });
    }
}
