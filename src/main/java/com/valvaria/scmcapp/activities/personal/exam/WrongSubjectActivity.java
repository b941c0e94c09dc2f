/*
 * Shows the wrong answers for one exam paper in a WebView. The paper id comes from saved state or
 * the intent, and the wrong-answer page is loaded with tblExamPaperId and userId in the URL
 * fragment.
 */
package com.valvaria.scmcapp.activities.personal.exam;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.base.BaseActivity;
import com.valvaria.scmcapp.business.WebViewBiz;
import com.valvaria.scmcapp.business.listener.SimpleCustomViewListener;
import com.norvino.ioc.core.annotation.ContentView;
import com.norvino.ioc.core.annotation.InjectView;
import com.norvino.ioc.utils.other.PreferencesUtils;

@ContentView(R.layout.activity_wrong_subject)
// 错题列表项点击后的展示界面
public class WrongSubjectActivity extends BaseActivity {

	@InjectView(R.id.webView)
	private WebView webView;
	private String  tblExamPaperId;
	private String  wrongSubjectUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity uses the saved paper id; a fresh start reads it from the intent's
		// extras.
		if (savedInstanceState != null)
			paramsFromBundle(savedInstanceState);
		else {
			Intent intent = getIntent();
			paramsFromBundle(intent.getExtras());
		}
		WebViewBiz.settingWebView(webView);
		// Both ids sit after the '#', so only the page sees them; they are not part of the HTTP
		// request.
		wrongSubjectUrl = "http://training-server.example/superscmc/mobile/home.html#mobile/module/wrongqc/view-wrong-qc.html?tblExamPaperId=" + tblExamPaperId + "&userId=" + PreferencesUtils.getString(this, "userId");
		webView.setWebViewClient(new SimpleCustomViewListener());
		webView.loadUrl(wrongSubjectUrl);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved so that recreation reloads the same paper's wrong answers.
		outState.putString("tblExamPaperId", tblExamPaperId);
		super.onSaveInstanceState(outState);
	}

	private void paramsFromBundle(Bundle bundle) {
		tblExamPaperId = bundle.getString("tblExamPaperId");
	}
}
