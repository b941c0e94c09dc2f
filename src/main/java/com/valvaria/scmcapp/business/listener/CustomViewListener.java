/*
 * Steers a WebView through an automatic login and then to a caller-chosen page. On the first
 * request for the portal root it posts the stored username and password as a form instead of
 * loading the page. Once the login response finishes loading, or when a request hits the admin
 * home page, it loads the target URL instead. Any other request is loaded in the same WebView.
 */
package com.valvaria.scmcapp.business.listener;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvino.ioc.utils.other.PreferencesUtils;

/**
 *
 * WebView加载监听，自动登录后跳转到目标页面
 */
public class CustomViewListener extends WebViewClient {
    private Context context;
    /**
     * Counts login posts; the root is auto-submitted only while this is zero, so later visits to
     * the root load normally instead of posting again.
     */
    private int autoLogonCount = 0;

    public static final String HOME_PAGE_URL = "http://portal-a.example/scmcstudy/pc/module/admin/index.jsp";
    private String targetUrl;

    /**
     *
     * @param context
     * @param targetUrl 目标url
     */
    public CustomViewListener(Context context, String targetUrl) {
        this.context = context;
        this.targetUrl = targetUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 首先判断是否已经自动登录或者是加载的自动登录地址
        // 登录地址
        if (url.equals("http://portal-b.example/superscmc/")) {
            if (autoLogonCount == 0) {
                // 若果是第一次，就自动登录
                autoLogonCount++;
                // 后台登录网址，用户名和密码以POST表单提交，不放在网址中
                String userName = PreferencesUtils.getString(context, "username");
                String password = PreferencesUtils.getString(context, "password");
                // Both values are URL-encoded so characters such as & or = inside them cannot
                // split the form fields.
                String loginForm = "j_username=" + Uri.encode(userName)
                        + "&j_password=" + Uri.encode(password);
                view.postUrl("http://portal-b.example/superscmc/login.action", loginForm.getBytes());
            } else {
                // 否则就加载原网址
                view.loadUrl(url);
            }
        } else if (url.contains(HOME_PAGE_URL)) {
            //跳转到指定界面
            view.loadUrl(targetUrl);
        } else {
            view.loadUrl(url);
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 登录成功后，跳转相应的网页
        if (!url.equals("http://portal-b.example/superscmc/")
                && url.contains("http://portal-b.example/superscmc/login.action")) {
            view.loadUrl(targetUrl);
        }
    }
}
