/*
 * Lists exams of one type in a paged, pull-to-refresh list, fetching each page from
 * ServerActions.EXAM_LIST. The base class builds the list and adjusts pageNum before it calls
 * onLoadData on refresh and on pull-load. Each response goes back through
 * notifyAdapterDataSetChanged.
 */
package com.valvaria.scmcapp.activities.personal.exam.frags;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.adapter.ExamAdapter;
import com.valvaria.scmcapp.adapter.RecycleViewBaseAdapter;
import com.valvaria.scmcapp.base.RecyclerViewBaseFragment;
import com.valvaria.scmcapp.entity.ExaminationEntity;
import com.valvaria.scmcapp.entity.PageEntity;
import com.valvaria.scmcapp.utils.Constance;
import com.valvaria.scmcapp.utils.ServerActions;
import com.valvaria.scmcapp.utils.callback.FragmentPageCallback;
import com.norvino.ioc.core.annotation.ContentView;
import com.norvino.ioc.utils.other.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 考试列表，参数type：1资料测试，3正式考试
 */
@ContentView(R.layout.fragment_exam)
public class ExamFragment extends RecyclerViewBaseFragment<ExaminationEntity> {

    /**
     * Read from the "type" argument; getInt gives 0 when the bundle lacks that key.
     */
    private int type;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Must come first: the base call builds the list that notifyAdapterDataSetChanged writes
        // into. type is then set before the first request uses it.
        super.onViewCreated(view, savedInstanceState);
        type = getArguments().getInt("type");
        postExamList();
    }

    @Override
    protected RecycleViewBaseAdapter createRecycleViewAdapter() {
        return new ExamAdapter(getActivity());
    }

    @Override
    protected void onLoadData() {
        postExamList();
    }

    private void postExamList() {
        Map<String, String> params = new HashMap<>();
        // An empty string is sent when no user id has been saved.
        params.put("userId", PreferencesUtils.getString(getActivity(), "userId"));
        params.put("type", type + "");
        params.put("pageSize", String.valueOf(Constance.PAGE_SIZE));
        // pageNum is 1 on the first load and after a refresh, and grows by one with each
        // pull-load.
        params.put("currentPage", pageNum + "");
        mHttpManager.postAsync(ServerActions.EXAM_LIST, params, new FragmentPageCallback<ExaminationEntity>(this, ExaminationEntity.class) {
            @Override
            public void onResponse(PageEntity response, int id) {
                notifyAdapterDataSetChanged(response.getResults());
            }
        });
    }
}
