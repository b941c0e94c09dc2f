/*
 * Searches study courses and shows the paged results in three modes chosen by intent extras: a
 * plain keyword search, a department's "more" list opened from the home page, and a hospital
 * course list with a department filter. Each request posts the current keyword, the stored
 * hospital id, page size, the base class's page number and the department number, so each change
 * to the keyword or department is followed by resetData and a new request. The mode flags and
 * department are saved in onSaveInstanceState and read back on recreation. A department picked in
 * NursesChooseActivity replaces the one from the intent.
 */
package com.valvaria.scmcapp.activities.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.activities.course.NursesChooseActivity;
import com.valvaria.scmcapp.adapter.RecycleViewBaseAdapter;
import com.valvaria.scmcapp.adapter.SearchAdapter;
import com.valvaria.scmcapp.base.RecyclerViewBaseActivity;
import com.valvaria.scmcapp.entity.CourseDetailEntity;
import com.valvaria.scmcapp.entity.PageEntity;
import com.valvaria.scmcapp.utils.Constance;
import com.valvaria.scmcapp.utils.HttpManager;
import com.valvaria.scmcapp.utils.KeyBoardUtils;
import com.valvaria.scmcapp.utils.callback.PageCallback;
import com.norvino.ioc.core.annotation.ContentView;
import com.norvino.ioc.core.annotation.InjectView;
import com.norvino.ioc.core.annotation.event.OnClick;
import com.norvino.ioc.utils.other.PreferencesUtils;
import com.norvino.ioc.utils.other.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_search)
public class SearchActivity extends RecyclerViewBaseActivity {

    @InjectView(R.id.searchEt)
    private EditText searchEt;

    private boolean isSearch; // 是否是普通的搜索

    private HttpManager mHttpManager = HttpManager.getInstance();
    /**
     * Starts empty, so the first request in either browse mode is sent with no keyword; only
     * searchClick changes it.
     */
    private String keyWord = "";

    // 从首页科室类别的“更多”跳进来的
    private boolean isCourseMore;

    // 医院课程入口
    private boolean isHospitalCourse;

    private String departmentName;
    private String departmentNo;

    @InjectView(R.id.departmentFilterTv)
    private TextView departmentFilterTv;// 科室筛选

    @InjectView(R.id.departmentNameTv)
    private TextView departmentNameTv;

    /**
     * Request code for NursesChooseActivity; onActivityResult acts only on results that carry it.
     */
    public static final int REQUEST = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the flags come from the saved state, not the intent, so a department
        // picked later survives a restart. An intent with no extras is a plain search.
        if (savedInstanceState != null) {
            paramsFromBundle(savedInstanceState);
        } else {
            Intent intent = getIntent();
            paramsFromBundle(intent.getExtras() != null ? intent.getExtras() : new Bundle());
        }


        // Both browse modes request the first page right away, while a plain search waits for the
        // user to tap search before sending anything.
        if (isCourseMore) {
            // 如果是从科室类别按钮里点击的“更多”，则处理一下ui
            postSearchHttp();
            ViewUtils.setText(departmentNameTv, departmentName);
        }
        // Only this mode shows the department filter, so only here can onActivityResult change the
        // department after start.
        if (isHospitalCourse) {// 医院课程：显示科室筛选
            postSearchHttp();
            departmentFilterTv.setVisibility(View.VISIBLE);
            ViewUtils.setText(departmentNameTv, "全部科室");
        }
    }

    @Override
    protected RecycleViewBaseAdapter createRecycleViewAdapter() {
        return new SearchAdapter(this);
    }

    @Override
    protected void onLoadData() {
        postSearchHttp();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 保存一些参数，恢复的时候要用。
        outState.putBoolean("isSearch", isSearch);
        outState.putBoolean("isCourseMore", isCourseMore);
        outState.putBoolean("isHospitalCourse", isHospitalCourse);
        outState.putString("departmentName", departmentName);
        outState.putString("departmentNo", departmentNo);
        super.onSaveInstanceState(outState);
    }

    /**
     * Missing keys fall back to false or null; a null department number is later sent as an empty
     * string.
     */
    private void paramsFromBundle(Bundle bundle) {
        isSearch = bundle.getBoolean("isSearch", false);
        isCourseMore = bundle.getBoolean("isCourseMore", false);
        isHospitalCourse = bundle.getBoolean("isHospitalCourse", false);
        departmentName = bundle.getString("departmentName");
        departmentNo = bundle.getString("departmentNo");
    }

    @OnClick(R.id.searchIv)
    private void searchClick(View view) {
        // The keyword is read only on tap, so typing alone sends no request; a new search starts
        // again from the first page.
        keyWord = searchEt.getText().toString();
        resetData();
        postSearchHttp();
    }

    @OnClick(R.id.departmentFilterTv)
    private void departmentFilterClick(View view) {
        startActivityForResult(new Intent(context, NursesChooseActivity.class), REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other result code, keeps the current department, label and
        // results.
        if (requestCode == REQUEST && resultCode == Activity.RESULT_OK) {
            departmentName = data.getStringExtra("departmentName");
            departmentNo = data.getStringExtra("departmentNo");
            ViewUtils.setText(departmentNameTv, departmentName);
            // A new department means a new result set, so paging restarts from the first page
            // before the request.
            resetData();
            postSearchHttp();
        }
    }

    private void postSearchHttp() {
        Map<String, String> params = new HashMap<>();
        params.put("keyWordSearch", keyWord);
        params.put("hospitalId", PreferencesUtils.getString(this, "hospitalId"));
        params.put("pageSize", String.valueOf(Constance.PAGE_SIZE));
        params.put("currentPage", pageNum + "");
        // Null is replaced with an empty string so the parameter map never holds a null value.
        params.put("departmentNo", departmentNo == null ? "" : departmentNo);

        mHttpManager.postAsync("http://examplus.app.example/superscmc/studydata/search_studydata.action", params,
                new PageCallback<CourseDetailEntity>(this, CourseDetailEntity.class) {

                    @Override
                    public void onResponse(PageEntity response, int id) {
                        // Hides the loading indicator and passes only the page's results list on,
                        // leaving the merge with earlier pages to the base class.
                        dismissLoading();
                        List<CourseDetailEntity> courses = response.getResults();
                        notifyAdapterDataSetChanged(courses);
                    }
                });
    }

    @Override
    protected void goBack() {
        // Closes the soft keyboard before leaving so it is not left open when this screen goes
        // away.
        KeyBoardUtils.closeKeybord(this, getWindow().getDecorView());
        super.goBack();
    }
}
