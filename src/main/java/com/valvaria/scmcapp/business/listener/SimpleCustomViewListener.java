/*
 * Keeps every navigated link inside the same WebView by loading it there and reporting the request
 * as handled.
 */
package com.valvaria.scmcapp.business.listener;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 *
 * WebView加载监听
 */
public class SimpleCustomViewListener extends WebViewClient {
    public SimpleCustomViewListener() {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
