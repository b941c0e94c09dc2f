/*
 * Turns on JavaScript and DOM storage, fits the page to the screen width and switches zoom off;
 * call it before loading an H5 page into the WebView.
 */
package com.valvaria.scmcapp.business;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 加载H5页面的WebView设置
 */
public class WebViewBiz {

    public static void settingWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
    }
}
