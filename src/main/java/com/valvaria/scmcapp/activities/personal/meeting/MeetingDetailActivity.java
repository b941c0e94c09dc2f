/*
 * Loads one notice's web page into an injected WebView. The notice id from the launching intent
 * and the saved user id are passed as query parameters.
 */
package com.valvaria.scmcapp.activities.personal.meeting;

import android.os.Bundle;
import android.webkit.WebView;

import com.valvaria.scmcapp.R;
import com.valvaria.scmcapp.base.BaseActivity;
import com.valvaria.scmcapp.business.WebViewBiz;
import com.valvaria.scmcapp.business.listener.SimpleCustomViewListener;
import com.valvaria.scmcapp.utils.ServerActions;
import com.norvino.ioc.core.annotation.ContentView;
import com.norvino.ioc.core.annotation.InjectView;
import com.norvino.ioc.utils.other.PreferencesUtils;

/**
 * 通知详情（H5页面）
 */
@ContentView(R.layout.activity_meeting_detail)
public class MeetingDetailActivity extends BaseActivity {

    @InjectView(R.id.webView)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitleContent("通知详情");
        // Null when the intent has no "id" extra, in which case the query holds the text "null".
        String id = getIntent().getStringExtra("id");
        WebViewBiz.settingWebView(webView);
        webView.setWebViewClient(new SimpleCustomViewListener());
        // For id "12" and saved user id "u1" this loads NOTICE_URL followed by "?id=12&userId=u1".
        webView.loadUrl(ServerActions.NOTICE_URL + "?id=" + id + "&userId=" + PreferencesUtils.getString(this, "userId"));
    }
}
