/*
 * Builds the home screen: a banner image above a vertical list whose first section is a "今日推荐"
 * group, followed by the server's departments. A single request, sent with the hospitalId stored
 * in preferences, returns both the banner URL and the lists. The callback loads the banner with a
 * default placeholder, converts the recommendations into course briefs under a synthetic
 * department, and hands the combined list to the inherited adapter. The request runs on first
 * creation and on every reload the base class asks for. Two header buttons open the search and
 * meeting screens.
 */
package com.valvaria.scmcapp.activities.home.frags;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.activities.personal.meeting.MeetingActivity;
import com.valvaria.scmcapp.activities.search.SearchActivity;
import com.valvaria.scmcapp.adapter.HomeAdapter;
import com.valvaria.scmcapp.adapter.RecycleViewBaseAdapter;
import com.valvaria.scmcapp.base.RecyclerViewBaseFragment;
import com.valvaria.scmcapp.business.ImageLoaderBiz;
import com.valvaria.scmcapp.entity.CourseBriefEntity;
import com.valvaria.scmcapp.entity.DataEntity;
import com.valvaria.scmcapp.entity.DepartmentEntity;
import com.valvaria.scmcapp.entity.Recommend;
import com.valvaria.scmcapp.utils.callback.FragmentObjectCallback;
import com.valvaria.scmcapp.utils.recyclerview.DividerItemDecoration;
import com.norvino.ioc.core.annotation.ContentView;
import com.norvino.ioc.core.annotation.InjectView;
import com.norvino.ioc.core.annotation.event.OnClick;
import com.norvino.ioc.utils.other.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页片段
 */
@ContentView(R.layout.fragment_home)
public class HomeFragment extends RecyclerViewBaseFragment {

    @InjectView(R.id.bannerImage)
    private ImageView bannerImage;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With nested scrolling off, the list takes no part in a parent's nested scroll. With
        // fixed size off, the RecyclerView remeasures itself when the item count changes after a
        // response.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        postDepartments();
        // The custom decoration replaces the divider spacing of the first row with a fixed bottom
        // gap.
        recyclerView.addItemDecoration(new DividerItemDecorationOne(getActivity(), LinearLayoutManager.VERTICAL));
    }

    @Override
    protected void onLoadData() {
        postDepartments();
    }

    private void postDepartments() {
        mHttpManager.postAsync("http://training.example/superscmc/studydata/search_top_studydata.action", getParams(), new FragmentObjectCallback<DataEntity>(this, DataEntity.class, false) {

            @Override
            public void onResponse(DataEntity response, int id) {
                //加载Banner图片
                ImageLoaderBiz.displayImage(HomeFragment.this.getContext(), response.getBannerImage(), R.drawable.home_top_default, bannerImage);
                //处理今日推荐及各科室
                List<DepartmentEntity> departmentEntities = convertDepartmentList(response);
                //设置适配页面
                notifyAdapterDataSetChanged(departmentEntities);
            }


        });
    }

    /**
     * Position 0 is always the recommendation group, even when the response has none; its value is
     * then an empty list. The departments follow in server order. Example: 3 recommendations and 5
     * departments give 6 entries, and the first entry holds 3 course briefs.
     */
    private List<DepartmentEntity> convertDepartmentList(DataEntity response) {
        List<DepartmentEntity> datas = new ArrayList<>();
        DepartmentEntity today = new DepartmentEntity();
        today.setDepartmentName("今日推荐");

        List<CourseBriefEntity> recommendEntities = new ArrayList<>();


        List<Recommend> recommends = response.getRecommend();
        // A null recommendation list is treated as empty, so the loop runs zero times.
        int len = recommends == null ? 0 : recommends.size();
        for (int i = 0; i < len; i++) {
            // Only these six fields carry over into each course brief; any other field of the
            // recommendation is dropped.
            CourseBriefEntity entity = new CourseBriefEntity();
            entity.setId(recommends.get(i).getId());
            entity.setName(recommends.get(i).getName());
            entity.setViewNum(recommends.get(i).getViewNum());
            entity.setCommentNum(recommends.get(i).getCommentNum());
            entity.setAttachUrl(recommends.get(i).getAttachUrl());
            entity.setAttachUrlMap(recommends.get(i).getAttachUrlMap());
            recommendEntities.add(entity);

        }
        today.setValue(recommendEntities);
        datas.add(today);
        datas.addAll(response.getDepartments());

        return datas;
    }


    @Override
    protected RecycleViewBaseAdapter createRecycleViewAdapter() {
        return new HomeAdapter(getActivity());
    }

    private Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The hospital id is read from preferences and is the only parameter this request sends.
        params.put("hospitalId", PreferencesUtils.getString(getActivity(), "hospitalId"));
        return params;
    }


    @OnClick(R.id.jumpSearch)
    public void jumpSearch(View btn) {
        startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("isSearch", true));
    }

    @OnClick(R.id.jumpNotice)
    public void jumpNotice(View btn) {
        startActivity(new Intent(getActivity(), MeetingActivity.class));

    }

    /**
     * Keeps the parent's divider spacing for every row except the first row of a vertical list.
     */
    class DividerItemDecorationOne extends DividerItemDecoration {


        public DividerItemDecorationOne(Context context, int orientation) {
            super(context, orientation);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The layout position is read from the view's layout params, so it reflects where the
            // row sits in the latest layout pass.
            int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

            // 纵向列表的第一项使用固定的底部间距
            if (mOrientation == LinearLayoutManager.VERTICAL && itemPosition == 0) {
                // Zero on the left, top and right and 20 pixels below; the parent's offsets are
                // skipped for this row.
                outRect.set(0, 0, 0, 20);
            } else {
                super.getItemOffsets(outRect, view, parent, state);
            }
        }
    }


}
