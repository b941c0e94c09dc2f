/*
 * Lists the user's compulsory or elective courses, depending on the isCompulsory extra, in a
 * RecyclerView run by RecyclerViewBaseActivity. The title bar's right text opens a popup with two
 * groups of choices: completion (all, finished, unfinished) and sort order (newest, progress).
 * Each choice updates isAll, status or sortType, highlights the pick, clears the list and requests
 * again. postHttp builds its parameters from those fields plus pageNum and hands the results to
 * notifyAdapterDataSetChanged. The list is also reloaded when another screen returns REQUESTCODE2
 * with RESULTCODE3.
 */
package com.valvaria.scmcapp.activities.personal.course;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.adapter.CourseAdapter;
import com.valvaria.scmcapp.adapter.RecycleViewBaseAdapter;
import com.valvaria.scmcapp.base.RecyclerViewBaseActivity;
import com.valvaria.scmcapp.entity.CoursePersonEntity;
import com.valvaria.scmcapp.entity.PageEntity;
import com.valvaria.scmcapp.utils.Constance;
import com.valvaria.scmcapp.utils.callback.PageCallback;
import com.norvino.ioc.core.annotation.ContentView;
import com.norvino.ioc.core.annotation.InjectView;
import com.norvino.ioc.core.annotation.event.OnClick;
import com.norvino.ioc.utils.Cons;
import com.norvino.ioc.utils.other.PreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_compulsory_courses)
public class CoursesActivity extends RecyclerViewBaseActivity {

	@InjectView(R.id.swipeRefreshLayout)
	private SwipeRefreshLayout    swipeRefreshLayout;
	@InjectView(R.id.recyclerView)
	private RecyclerView          recyclerView;
	@InjectView(R.id.emptyView)
	private RelativeLayout        emptyView;

	private PopupWindow           pop;
	private View                  popupView;
	private ViewHolder            viewHolder;

	/**
	 * Filter state read by getCoursesParams: isAll true drops status from the request; status 1 is
	 * unfinished and 2 is finished; sortType 2 is newest and 1 is progress, as set by the popup
	 * listener below.
	 */
	private boolean               isAll                   = true;
	private boolean               isCompulsory;
	private int                   status                  = 1;
	private int                   sortType                = 2;
	/**
	 * A single listener serves all five popup options; it recolours the tapped option's group
	 * first, then maps the view id onto the filter fields.
	 */
	private View.OnClickListener  popOnClickListener      = new View.OnClickListener() {

																@Override
																public void onClick(View v) {
																	resetView((TextView) v);
																	switch (v.getId()) {
																	case R.id.allTv:
																		// status keeps its previous value here, but it is
																		// ignored while isAll is true.
																		isAll = true;
																		break;
																	case R.id.finishedTv:
																		isAll = false;
																		status = 2;
																		break;
																	case R.id.unfinishedTv:
																		status = 1;
																		isAll = false;
																		break;
																	case R.id.newestTv:
																		sortType = 2;
																		break;
																	case R.id.progressTv:
																		sortType = 1;
																		break;
																	}
																	// The list is cleared through resetData before the
																	// new request, so results from the old filter are
																	// not mixed in.
																	pop.dismiss();
																	resetData();
																	postHttp();
																}
															};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setRightText("筛选");
		// After recreation the flag comes from saved state; otherwise it comes from the launching
		// intent's extras.
		if (savedInstanceState != null)
			paramsFromBundle(savedInstanceState);
		else {
			Intent intent = getIntent();
			paramsFromBundle(intent.getExtras());
		}
		((CourseAdapter) adapter).setCompulsory(isCompulsory);
		if (isCompulsory)
			super.setTitleContent("必修课程");
		else
			super.setTitleContent("选修课程");
		postHttp();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only isCompulsory survives recreation; the filter and sort choices go back to their
		// defaults.
		outState.putBoolean("isCompulsory", isCompulsory);
		super.onSaveInstanceState(outState);
	}

	private void paramsFromBundle(Bundle bundle) {
		isCompulsory = bundle.getBoolean("isCompulsory");
	}

	private void postHttp() {
		mHttpManager.postAsync("http://training-server.example/superscmc/personal/search_personal_studydata.action", getCoursesParams(),
				new PageCallback<CoursePersonEntity>(this, CoursePersonEntity.class) {

					@Override
					public void onResponse(PageEntity response, int id) {
						// A null page response leaves the current list unchanged.
						if (response != null) {
							List<CoursePersonEntity> list = response.getResults();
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
	protected boolean isSupportPaging() {
		// Paging is off, yet pageNum is still sent as currentPage with PAGE_SIZE.
		return false;
	}

	@Override
	protected RecycleViewBaseAdapter createRecycleViewAdapter() {
		return new CourseAdapter(this);
	}

	private Map<String, String> getCoursesParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", PreferencesUtils.getString(this, "userId"));
		// Example: choosing "finished" sets isAll false and status 2, so status=2 is sent;
		// choosing "all" sends no status at all.
		if (!isAll) {
			params.put("status", status + "");
		}
		params.put("sortType", sortType + "");
		// Exactly one of requiredStatus=1 or collectStatus=1 is sent, never both.
		if (isCompulsory) {
			params.put("requiredStatus", "1");
		} else {
			params.put("collectStatus", "1");
		}
		params.put("pageSize", String.valueOf(Constance.PAGE_SIZE));
		params.put("currentPage", pageNum + "");
		return params;
	}

	@OnClick({ R.id.right })
	public void popChoose(View btn) {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		} else {
			// The popup layout is inflated once and reused, with its ViewHolder stored under
			// tag_first. A new PopupWindow is still built each time the popup opens.
			if (popupView == null) {
				popupView = getLayoutInflater().inflate(R.layout.pop_choose, null);
				viewHolder = new ViewHolder(popupView);
				popupView.setTag(R.id.tag_first, viewHolder);
			} else
				viewHolder = (ViewHolder) popupView.getTag(R.id.tag_first);
			initPopClick(viewHolder);
			pop = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			pop.setAnimationStyle(R.style.popwin_anim_style); // 设置动画效果
			// Drops below the tapped button, offset 35 pixels downward.
			pop.showAsDropDown(btn, 0, 35);
		}
	}

	private void initPopClick(ViewHolder viewHolder) {
		viewHolder.allTv.setOnClickListener(popOnClickListener);
		viewHolder.finishedTv.setOnClickListener(popOnClickListener);
		viewHolder.unfinishedTv.setOnClickListener(popOnClickListener);
		viewHolder.newestTv.setOnClickListener(popOnClickListener);
		viewHolder.progressTv.setOnClickListener(popOnClickListener);
	}

	/**重置同组选项的颜色，并将选中项标红*/
	private void resetView(TextView view) {
		// Only the tapped option's group is reset. Tapping progressTv, for example, whitens
		// newestTv and progressTv but leaves the highlight in the completion group in place.
		if (view.getId() == R.id.allTv || view.getId() == R.id.finishedTv || view.getId() == R.id.unfinishedTv) {
			viewHolder.allTv.setTextColor(Color.WHITE);
			viewHolder.finishedTv.setTextColor(Color.WHITE);
			viewHolder.unfinishedTv.setTextColor(Color.WHITE);
		}
		if (view.getId() == R.id.newestTv || view.getId() == R.id.progressTv) {
			viewHolder.newestTv.setTextColor(Color.WHITE);
			viewHolder.progressTv.setTextColor(Color.WHITE);
		}
		view.setTextColor(Color.RED);
	}

	/**activity销毁时关闭正在显示的pop*/
	@Override
	protected void onDestroy() {
		if (pop != null && pop.isShowing())
			pop.dismiss();
		super.onDestroy();
	}

	/**viewHolder的作用就是id和组件一一对应*/
	private class ViewHolder {
		public TextView allTv, finishedTv, unfinishedTv, newestTv, progressTv;

		public ViewHolder(View view) {
			allTv = (TextView) view.findViewById(R.id.allTv);
			finishedTv = (TextView) view.findViewById(R.id.finishedTv);
			unfinishedTv = (TextView) view.findViewById(R.id.unfinishedTv);
			newestTv = (TextView) view.findViewById(R.id.newestTv);
			progressTv = (TextView) view.findViewById(R.id.progressTv);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Another screen reporting RESULTCODE3 for REQUESTCODE2 triggers a fresh request with the
		// current filters.
		if (requestCode == Cons.REQUESTCODE2 && resultCode == Cons.RESULTCODE3) {
			postHttp();
		}
	}
}
