/*
 * Shows the user's exams as two tabs. Each tab is an ExamFragment that differs only in its "type"
 * argument: 1 for material tests and 3 for formal exams. The fragments are added with their titles
 * to a ViewPageAdapter, and the TabLayout is then bound to the ViewPager.
 */
package com.valvaria.scmcapp.activities.personal.exam;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.activities.personal.exam.frags.ExamFragment;
import com.valvaria.scmcapp.adapter.ViewPageAdapter;
import com.valvaria.scmcapp.base.BaseActivity;
import com.norvino.ioc.core.annotation.ContentView;
import com.norvino.ioc.core.annotation.InjectView;

@ContentView(R.layout.activity_exam)
// 考试首页:结合TabLayout实现标签式界面
public class ExamActivity extends BaseActivity {

	@InjectView(R.id.tabLayout)
	private TabLayout  tabLayout;
	@InjectView(R.id.viewpager)
	private ViewPager  viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter must be set before setupWithViewPager so the TabLayout can take its tab
		// titles from it.
		setupViewPager();
		super.setTitleContent("我的考试");
		tabLayout.setupWithViewPager(viewPager);
	}

	/**
	 * 设置ViewPage，添加资料测试和正式考试两个页面
	 */
	private void setupViewPager() {
		ViewPageAdapter adapter = new ViewPageAdapter(getSupportFragmentManager());
		ExamFragment testFragment = new ExamFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		testFragment.setArguments(bundle);
		adapter.addFragment(testFragment, "资料测试");
		ExamFragment formalFragment = new ExamFragment();
		Bundle formalBundle = new Bundle();
		formalBundle.putInt("type", 3);
		formalFragment.setArguments(formalBundle);
		adapter.addFragment(formalFragment, "正式考试");
		// With only two pages, a limit of 2 keeps the other tab's fragment alive when switching.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(adapter);
	}

}
