/*
 * Runs an exam inside a WebView. The exam id comes from saved state or the intent. The WebView is
 * configured through WebViewBiz, and the page is loaded with examId and userId in its URL.
 * MobclickAgentJSInterface is attached so the page can report analytics. onResume and onPause
 * report the session to MobclickAgent, and each resume also logs a StartExamCount event.
 */
package com.valvaria.scmcapp.activities.personal.exam;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.base.BaseActivity;
import com.valvaria.scmcapp.business.WebViewBiz;
import com.valvaria.scmcapp.business.listener.SimpleCustomViewListener;
import com.valvaria.scmcapp.utils.UmengUtils;
import com.norvino.ioc.core.annotation.ContentView;
import com.norvino.ioc.core.annotation.InjectView;
import com.norvino.ioc.utils.other.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;

@ContentView(R.layout.activity_start_exam)
// 开始考试界面
public class StartExamActivity extends BaseActivity {

	@InjectView(R.id.webView)
	private WebView webView;
	private String  id;
	private String  startExamUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			paramsFromBundle(savedInstanceState);
		else {
			Intent intent = getIntent();
			paramsFromBundle(intent.getExtras());
		}
		WebViewBiz.settingWebView(webView);
		// examId and userId come after the '#', so they are part of the fragment; they are not
		// sent to the server with the HTTP request and reach only the page itself.
		startExamUrl = "http://training-server.example/superscmc/mobile/home.html#mobile/module/exam/do-exam.html?examId=" + id + "&userId=" + PreferencesUtils.getString(this, "userId");
		webView.setWebViewClient(new SimpleCustomViewListener());
		new MobclickAgentJSInterface(this, webView);
		webView.loadUrl(startExamUrl);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The event is logged on every resume, so leaving the app and coming back counts another
		// StartExamCount.
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(context, "StartExamCount", UmengUtils.getEventParams(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeping the id lets a recreated activity rebuild the same exam URL.
		outState.putString("id", id);
		super.onSaveInstanceState(outState);
	}

	private void paramsFromBundle(Bundle bundle) {
		id = bundle.getString("id");
	}
}
