/*
 * Fetches the department list in one unpaged request and shows it in the inherited recycler view.
 * A catch-all "全部科室" entry with an empty value always comes before the server results. The request
 * runs from onCreate and again on each reload that the base class asks for through onLoadData, and
 * both paths feed the same callback.
 */
package com.valvaria.scmcapp.activities.course;

import android.os.Bundle;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.adapter.NursesChooseAdapter;
import com.valvaria.scmcapp.adapter.RecycleViewBaseAdapter;
import com.valvaria.scmcapp.base.RecyclerViewBaseActivity;
import com.valvaria.scmcapp.entity.NursesChooseEntity;
import com.valvaria.scmcapp.entity.PageEntity;
import com.valvaria.scmcapp.utils.callback.PageCallback;
import com.norvino.ioc.core.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室选择
 */
@ContentView(R.layout.activity_nurses_choose)
public class NursesChooseActivity extends RecyclerViewBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitleContent("科室选择");
        postHttp();
    }

    @Override
    protected boolean isSupportPaging() {
        // Returning false tells the base class that this list arrives in a single request with no
        // page parameters.
        return false;
    }

    @Override
    protected void onLoadData() {
        postHttp();
    }

    private void postHttp() {
        mHttpManager.postAsync("http://training.example/superscmc/admin/user/search_department_list.action", null, new PageCallback<NursesChooseEntity>(this, NursesChooseEntity.class) {


            @Override
            public void onResponse(PageEntity response, int id) {
                List<NursesChooseEntity> result = new ArrayList<NursesChooseEntity>();
                // The catch-all entry is added first, so it stays at position 0. With a null
                // result list, the adapter shows this single row.
                result.add(new NursesChooseEntity("全部科室", ""));
                List<NursesChooseEntity> list = response.getResults();
                if (list != null) {
                    result.addAll(list);
                }
                notifyAdapterDataSetChanged(result);
            }

        });
    }


    @Override
    protected RecycleViewBaseAdapter createRecycleViewAdapter() {
        return new NursesChooseAdapter(this);
    }

}
