/*
 * Fetches a page of ErrorTopicEntity records for the stored userId and shows them in the base
 * activity's RecyclerView through StatisticsAdapter. The same request runs on creation and again
 * whenever the base class calls onLoadData.
 */
package com.valvaria.scmcapp.activities.personal.statistics;

import android.os.Bundle;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.adapter.RecycleViewBaseAdapter;
import com.valvaria.scmcapp.adapter.StatisticsAdapter;
import com.valvaria.scmcapp.base.RecyclerViewBaseActivity;
import com.valvaria.scmcapp.entity.ErrorTopicEntity;
import com.valvaria.scmcapp.entity.PageEntity;
import com.valvaria.scmcapp.utils.callback.PageCallback;
import com.norvino.ioc.core.annotation.ContentView;
import com.norvino.ioc.utils.other.PreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_statistics)
public class StatisticsActivity extends RecyclerViewBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        super.setTitleContent("统计查看");

        postHttp();
    }

    /**
     * Only the result list of a non-null response is passed on. A null response leaves the list
     * already shown untouched.
     */
    private void postHttp() {

        mHttpManager.postAsync("http://exam-api.example/superscmc/personal/search_exampaper.action", getRequestParams(), new PageCallback<ErrorTopicEntity>(this, ErrorTopicEntity.class) {

            @Override
            public void onResponse(PageEntity response, int id) {

                if (response != null) {

                    List<ErrorTopicEntity> list = response.getResults();

                    notifyAdapterDataSetChanged(list);
                }
            }
        });
    }

    @Override
    protected void onLoadData() {
        postHttp();
    }

    @Override
    protected RecycleViewBaseAdapter createRecycleViewAdapter() {
        return new StatisticsAdapter(this);
    }

    /**
     * Returns false, and the list is fetched whole: getRequestParams sends no page number, only
     * the userId.
     */
    @Override
    protected boolean isSupportPaging() {
        return false;
    }

    /**
     * The userId is read from shared preferences saved elsewhere. If that key is missing, the
     * value sent is whatever PreferencesUtils returns for an absent key.
     */
    private Map<String, String> getRequestParams(){

        Map<String, String> params = new HashMap<>();

        params.put("userId", PreferencesUtils.getString(this, "userId"));

        return params;
    }
}
