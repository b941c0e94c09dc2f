/*
 * Shows details of one exam before it starts. The exam id comes from saved state or the launching
 * intent and is posted together with userId. initView fills in the cover image, title, question
 * count, duration, full and pass marks and the open period. It enables the start button only when
 * examSign is not 0. Starting opens StartExamActivity with the same id.
 */
package com.valvaria.scmcapp.activities.personal.exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.base.BaseActivity;
import com.valvaria.scmcapp.business.ImageLoaderBiz;
import com.valvaria.scmcapp.entity.ExaminationDetailEntity;
import com.valvaria.scmcapp.utils.callback.ObjectCallback;
import com.norvino.ioc.core.annotation.ContentView;
import com.norvino.ioc.core.annotation.InjectView;
import com.norvino.ioc.core.annotation.event.OnClick;
import com.norvino.ioc.utils.other.PreferencesUtils;
import com.norvino.ioc.utils.other.ViewUtils;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_exam_detail)
// 准备考试详情界面
public class ExamDetailActivity extends BaseActivity {

	@InjectView(R.id.examImage)
	private ImageView examImage;
	@InjectView(R.id.userNameTv)
	private TextView  userNameTv;
	@InjectView(R.id.examNumTv)
	private TextView  examNumTv;
	@InjectView(R.id.examTimeTv)
	private TextView  examTimeTv;
	@InjectView(R.id.fullScoreTv)
	private TextView  fullScoreTv;
	@InjectView(R.id.passScoreTv)
	private TextView  passScoreTv;
	@InjectView(R.id.beginOpenTimeTv)
	private TextView  beginOpenTimeTv;
	@InjectView(R.id.endOpenTimeTv)
	private TextView  endOpenTimeTv;
	@InjectView(R.id.startExamBnt)
	private Button    startExamBnt;

	/**
	 * Exam id taken from the "id" extra. It is saved across recreation so the same exam is
	 * reloaded, and it is forwarded when the exam starts.
	 */
	private String    id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleContent("准备考试");
		// A recreated activity reads the id from saved state; a fresh start reads it from the
		// intent's extras.
		if (savedInstanceState != null)
			paramsFromBundle(savedInstanceState);
		else {
			Intent intent = getIntent();
			paramsFromBundle(intent.getExtras());
		}
		postExamDetail();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("id", id);
		super.onSaveInstanceState(outState);
	}

	private void paramsFromBundle(Bundle bundle) {
		id = bundle.getString("id");
	}

	private void postExamDetail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", PreferencesUtils.getString(this, "userId"));
		params.put("id", id);
		mHttpManager.postAsync("http://training-server.example/superscmc/personal/user_exam_detail.action", params, new ObjectCallback<ExaminationDetailEntity>(this, ExaminationDetailEntity.class) {

			@Override
			public void onResponse(ExaminationDetailEntity entity, int id) {
				initView(entity);
			}
		});
	}

	private void initView(ExaminationDetailEntity entity) {
		// Example: examSign 0 disables the button with the greyed orange background; 1 or any
		// other value enables it with the normal one.
		if (entity.getExamSign() == 0) {// 不能参加考试
			startExamBnt.setEnabled(false);
			startExamBnt.setBackgroundResource(R.drawable.orange_button_unenable);
		} else {
			startExamBnt.setEnabled(true);
			startExamBnt.setBackgroundResource(R.drawable.orange_button);
		}
		ImageLoaderBiz.displayImage(context, entity.getCoverUrlShow(), R.drawable.exam_top_bg, examImage);
		ViewUtils.setText(userNameTv, entity.getTitle());
		// A unit suffix is appended to each number: questionNum 20 shows as "20题", and fullScore
		// 100 as "100分满分".
		ViewUtils.setText(examNumTv, entity.getQuestionNum() + "题");
		ViewUtils.setText(examTimeTv, entity.getExamSecondShow() + "分钟");
		ViewUtils.setText(fullScoreTv, entity.getFullScore() + "分满分");
		ViewUtils.setText(passScoreTv, entity.getPassScore() + "分及格");
		ViewUtils.setText(beginOpenTimeTv, entity.getBeginOpenTimeShow());
		ViewUtils.setText(endOpenTimeTv, entity.getEndOpenTimeShow());
	}

	/**
	 * 开始考试按钮点击之后，又需携带考试id过去
	 * */
	@OnClick({ R.id.startExamBnt })
	private void startExam(View view) {
		Intent intent = new Intent(this, StartExamActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
	}
}
