/*
 * Lets the signed-in user change their password. Tapping the reset button reads the old, new and
 * repeated password fields and checks them with ResetPasswordBiz.checkUpdatePWD. If they pass, it
 * posts userId, oldPwd and newPwd asynchronously. Any response that reaches onResponse is treated
 * as success: a toast is shown and, 1.5 seconds later, the user is sent to the login screen.
 */
package com.valvaria.scmcapp.activities.personal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.EditText;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.base.BaseActivity;
import com.valvaria.scmcapp.business.LoginBiz;
import com.valvaria.scmcapp.business.ResetPasswordBiz;
import com.valvaria.scmcapp.entity.RootEntity;
import com.valvaria.scmcapp.utils.callback.ObjectCallback;
import com.norvino.ioc.core.annotation.ContentView;
import com.norvino.ioc.core.annotation.InjectView;
import com.norvino.ioc.core.annotation.event.OnClick;
import com.norvino.ioc.utils.other.PreferencesUtils;
import com.norvino.ioc.utils.other.ToastUtils;
import com.norvino.ioc.utils.other.ViewUtils;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_update_password)
public class UpdatePasswordActivity extends BaseActivity {

	@InjectView(R.id.container)
	private CoordinatorLayout    container;
	@InjectView(R.id.oldPwd)
	private EditText             oldPwdEt;
	@InjectView(R.id.newPwd)
	private EditText             newPwdEt;
	@InjectView(R.id.againPwd)
	private EditText             againPwdEt;

	/**
	 * Written by resetSubmit and read later by getRequestParams, so both must be filled before
	 * submit builds the request.
	 */
	private String               old, pwd;
	private Context              mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setTitleContent(R.string.pwd_update);
		mContext = this;
	}

	@OnClick({ R.id.resetBtn })
	public void resetSubmit(View btn) {
		old = ViewUtils.getViewValue(oldPwdEt);
		pwd = ViewUtils.getViewValue(newPwdEt);
		String againPwd = ViewUtils.getViewValue(againPwdEt);
		// The container view is handed to the check along with the three values; the request is
		// sent only when the check returns true.
		boolean valid = ResetPasswordBiz.checkUpdatePWD(container, old, pwd, againPwd);// 验证数据
		if (valid)
			submit();
	}

	private void submit() {
		// The parameter map is built now, from the old and pwd values captured by the latest
		// resetSubmit.
		mHttpManager.postAsync("http://training-server.example/superscmc/personal/update_pwd.action", getRequestParams(),// 连接网络
				new ObjectCallback<RootEntity>(this, RootEntity.class) {

					@Override
					public void onResponse(RootEntity response, int id) {
						ToastUtils.show(mContext, "密码修改成功");
						// The Handler posts to the thread it is created on; the 1500 ms delay lets
						// the success toast show before the login screen opens.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								LoginBiz.goToLoginActivity(UpdatePasswordActivity.this);
							}
						}, 1500L);
					}
				});
	}

	private Map<String, String> getRequestParams() {
		Map<String, String> params = new HashMap<String, String>();
		// userId is not typed by the user; it comes from preferences under the key "userId".
		params.put("userId", PreferencesUtils.getString(this, "userId"));
		params.put("newPwd", pwd);
		params.put("oldPwd", old);
		return params;
	}
}
