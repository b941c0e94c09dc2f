/*
 * Loads a URL into an ImageView with Glide, showing the placeholder while loading and on error.
 */
package com.valvaria.scmcapp.business;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 网络图片加载，加载中和失败时显示占位图
 */
public class ImageLoaderBiz {

    public static void displayImage(Context context, String url, int placeholder, ImageView imageView) {
        // A null or empty URL shows the placeholder directly and skips Glide.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholder);
            return;
        }
        Glide.with(context.getApplicationContext()).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }
}
