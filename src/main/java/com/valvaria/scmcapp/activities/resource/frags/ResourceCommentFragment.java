/*
 * Shows the paged comment list for one study resource. The resource id comes from the "id"
 * fragment argument. Each request posts that id, the stored user id, the page size and the base
 * class's current page number, and the callback hands the returned page to the base adapter. The
 * first page loads when the view is created and later pages load through onLoadData.
 * refreshComment resets paging before loading again, and addCommentToAdapter inserts a new comment
 * locally without any request.
 */
package com.valvaria.scmcapp.activities.resource.frags;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.adapter.RecycleViewBaseAdapter;
import com.valvaria.scmcapp.adapter.ResourceCommentAdapter;
import com.valvaria.scmcapp.base.RecyclerViewBaseFragment;
import com.valvaria.scmcapp.entity.CommentEntity;
import com.valvaria.scmcapp.entity.PageEntity;
import com.valvaria.scmcapp.utils.Constance;
import com.valvaria.scmcapp.utils.callback.FragmentPageCallback;
import com.norvino.ioc.core.annotation.ContentView;
import com.norvino.ioc.utils.other.PreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

@ContentView(R.layout.fragment_resource_comment)
public class ResourceCommentFragment extends RecyclerViewBaseFragment {

    /**
     * Read once from the arguments in onViewCreated; a missing id is sent to the server as an
     * empty string rather than null.
     */
    private String tblStudyDataId;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must not be null here, so the fragment has to be created with a Bundle; a
        // missing "id" key only yields null.
        tblStudyDataId = getArguments().getString("id");
        postCommentList();
    }

    @Override
    protected RecycleViewBaseAdapter createRecycleViewAdapter() {
        return new ResourceCommentAdapter(getActivity());
    }

    @Override
    protected void onLoadData() {
        postCommentList();
    }

    // 把一条评论加到列表最前面
    public void addCommentToAdapter(CommentEntity commentEntity) {
        addFirstEntityToAdapter(commentEntity);
    }


    /***
     * 重置并重新加载评论列表。
     */
    public void refreshComment() {
        resetData();
        postCommentList();
    }

    /**
     * Builds the request from whatever pageNum the base class holds at call time, so resetData has
     * to run first when loading should start again from the first page.
     */
    private void postCommentList() {
        Map<String, String> params = new HashMap<>();
        params.put("tblStudyDataId", tblStudyDataId == null ? "" : tblStudyDataId);
        params.put("userId", PreferencesUtils.getString(getContext(), "userId"));
        params.put("pageSize", String.valueOf(Constance.PAGE_SIZE));
        params.put("currentPage", pageNum + "");
        mHttpManager.postAsync("http://examplus.app.example/superscmc/studydata/search_comment.action", params, new FragmentPageCallback<CommentEntity>(this, CommentEntity
                .class) {

            @Override
            public void onResponse(PageEntity response, int id) {
                dismissLoading();
                List<CommentEntity> results = response.getResults();
                // Only the results list of the page is passed on; how it joins rows already shown
                // is decided by the base class.
                notifyAdapterDataSetChanged(results);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The base callback handles the failure first, then the loading indicator is
                // hidden as in onResponse.
                super.onError(call, e, id);
                dismissLoading();
            }
        });
    }
}
